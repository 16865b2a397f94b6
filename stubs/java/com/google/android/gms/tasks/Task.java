// Stand-in for the Google Play services client's Task: already complete when handed out; listeners run at once on the caller's thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {

    private final TResult mResult;
    private final Exception mException;

    Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public TResult getResult() {
        // Gives null for a failed task, where the real getResult throws.
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    /**
     * The activity is ignored; the real Task drops such listeners when it stops.
     */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(mException);
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
