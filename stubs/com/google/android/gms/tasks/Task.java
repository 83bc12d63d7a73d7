// Stand-in for Google Play services Tasks' Task: the stand-ins only make tasks that are already
// complete (see Tasks), so the listeners are simply posted to the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    /** The result; throws a RuntimeException holding the failure when it failed. */
    public abstract TResult getResult();

    /** The result; throws the failure itself when it is an X. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    /** The failure, or null when it succeeded. */
    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
