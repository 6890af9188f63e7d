/*
 * Runnable that ends seeding as a failure by calling finishSeeding(false) on its seeder.
 */
package com.valdarex.model.sample;

class FinishRunnable implements Runnable {
    final SampleSeeder sampleSeeder;

    FinishRunnable(SampleSeeder s) {
        sampleSeeder = s;
    }

    @Override
    public void run() {
        sampleSeeder.finishSeeding(false);
    }
}
