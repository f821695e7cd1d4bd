package com.quickblox.extensions;

/** Stand-in for the QuickBlox Rx extension: passed to Performer.convertTo to get an rx Observable. */
public final class RxJavaPerformProcessor {
    public static final RxJavaPerformProcessor INSTANCE = new RxJavaPerformProcessor();

    private RxJavaPerformProcessor() {
    }
}
