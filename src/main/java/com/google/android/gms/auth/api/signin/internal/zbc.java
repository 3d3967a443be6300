package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the sign-in connections of the clients in the set, for at most a bounded time.
 */
public final class zbc extends AsyncTaskLoader implements SignInConnectionListener {
    // Released once per client that reports its sign-in connection
    private final Semaphore p = new Semaphore(0);
    private final Set q;

    public zbc(Context context, Set set) {
        super(context);
        this.q = set;
    }

    @Override
    public final void onComplete() {
        // Each call adds one permit that loadInBackground can consume.
        this.p.release();
    }

    @Override
    public final Object loadInBackground() {
        // Only clients whose maybeSignIn(this) returns true are counted as permits to wait for.
        int i = 0;
        for (GoogleApiClient googleApiClient : (Set<GoogleApiClient>) this.q) {
            if (googleApiClient.maybeSignIn(this)) {
                i++;
            }
        }
        try {
            // Waits at most 5 seconds. A timeout is ignored, and null is returned either way.
            this.p.tryAcquire(i, 5L, TimeUnit.SECONDS);
            return null;
        } catch (InterruptedException e) {
            Log.i("GACSignInLoader", "Unexpected InterruptedException", e);
            // Restores the interrupt flag cleared by the exception.
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    protected final void onStartLoading() {
        // Permits left from an earlier load are dropped before forceLoad() runs.
        this.p.drainPermits();
        forceLoad();
    }
}
