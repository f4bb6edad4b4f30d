package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Huawei task SDK's task (the SDK is not served): runs a job on a worker thread
 * and reports its result or failure to the listeners on the main thread.
 */
public class Task<T> {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public OnSuccessListener<T> successListener;
    public OnFailureListener failureListener;
    public boolean done;
    public T result;
    public Exception error;
    public boolean delivered;

    public Task(final Callable<T> job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T value = null;
                Exception failure = null;
                try {
                    value = job.call();
                } catch (Exception e) {
                    failure = e;
                }
                final T finalValue = value;
                final Exception finalFailure = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(finalValue, finalFailure);
                    }
                });
            }
        }, "hms-task").start();
    }

    public void finish(T value, Exception failure) {
        done = true;
        result = value;
        error = failure;
        deliver();
    }

    public void deliver() {
        if (!done || delivered) {
            return;
        }
        if (error == null && successListener != null) {
            delivered = true;
            successListener.onSuccess(result);
        } else if (error != null && failureListener != null) {
            delivered = true;
            failureListener.onFailure(error);
        }
    }

    /** Adds the success listener. */
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        // Only one success listener is kept, and a later call replaces it. Once a listener has
        // been told, none added after it is called. The Huawei task calls each listener that is
        // added.
        successListener = listener;
        deliver();
        return this;
    }

    /** Adds the failure listener. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        deliver();
        return this;
    }
}
