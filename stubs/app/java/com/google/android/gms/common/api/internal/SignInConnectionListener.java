/*
 * Stand-in for Play services' SignInConnectionListener (com.google.android.gms.common.api.internal).
 */
package com.google.android.gms.common.api.internal;

public interface SignInConnectionListener {
    void onComplete();
}
