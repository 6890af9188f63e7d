/*
 * Names the resource state that the monitor assigns to its units. toString gives lowercase names,
 * and lookup maps text back to a constant while ignoring case.
 */
package com.samsung.sdraw;

public enum SystemResourceMonitor$MainResource {
    Memory,
    Storage,
    NotEnoughMemory,
    NotEnoughResources,
    OutOfMemory;

    public static SystemResourceMonitor$MainResource lookup(String compareString) {
        for (SystemResourceMonitor$MainResource value : values()) {
            // Matching ignores case, so "memory" and "MEMORY" both give Memory; text matching no
            // constant throws IllegalArgumentException.
            if (compareString.compareToIgnoreCase(value.name()) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException();
    }

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }
}
