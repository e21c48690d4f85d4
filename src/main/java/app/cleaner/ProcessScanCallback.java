/*
 * An empty final class whose only role is to implement Marker.
 */
package app.cleaner;

import app.marker.Marker;

public final class ProcessScanCallback implements Marker {}
