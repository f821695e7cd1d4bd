package com.quickblox.core.server;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.extensions.RxJavaPerformProcessor;

import rx.Observable;

/**
 * Stand-in for the QuickBlox SDK's request: it runs against the in-process server. performAsync
 * delivers the outcome on the main thread; convertTo gives an rx Observable that runs it on
 * subscription.
 */
public class Performer<T> {

    public interface Request<T> {
        T run() throws QBResponseException;
    }

    private final Request<T> request;

    public Performer(Request<T> request) {
        this.request = request;
    }

    public T perform() throws QBResponseException {
        return request.run();
    }

    public void performAsync(final QBEntityCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // Runs the request on the calling thread; the QuickBlox SDK runs it in the background,
            // calling back on the main thread.
            final T result = perform();
            main.post(() -> callback.onSuccess(result, new android.os.Bundle()));
        } catch (final QBResponseException e) {
            main.post(() -> callback.onError(e));
        }
    }

    @SuppressWarnings("unchecked")
    public <R> R convertTo(RxJavaPerformProcessor processor) {
        return (R) Observable.fromCallable(this::perform);
    }
}
