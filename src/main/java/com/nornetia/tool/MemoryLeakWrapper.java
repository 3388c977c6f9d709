package com.nornetia.tool;

/**
 * Hands destroyed objects to a leak detector. Release builds have none, so nothing is watched.
 */
public class MemoryLeakWrapper {

    private MemoryLeakWrapper() {
    }

    public static void watch(Object object) {
    }
}
