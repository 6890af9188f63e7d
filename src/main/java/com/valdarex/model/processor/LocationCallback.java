package com.valdarex.model.processor;

/**
 * Interface with callback method called to return a location query result.
 *
 */
public interface LocationCallback {

    /**
     * Returns the resolved latitude and longitude and resulting address (may be null).
     * <p>
     * NOTE: Latitude and longitude values are returned as E6 values.
     *
     * @param latE6 latitude E6
     * @param lngE6 longitude E6
     * @param address may be null
     */
    void onLocationResult(int latE6, int lngE6, String address);
}
