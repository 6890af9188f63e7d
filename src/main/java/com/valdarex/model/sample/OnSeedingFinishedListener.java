package com.valdarex.model.sample;

/**
 * Callback interface for when sample seeding completes or is cancelled.
 */
public interface OnSeedingFinishedListener {

    /**
     * Called when seeding finishes or is cancelled.
     *
     * @param success true if samples were successfully created
     */
    void onSeedingFinished(boolean success);
}
