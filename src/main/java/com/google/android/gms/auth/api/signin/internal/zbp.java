/*
 * Binder interface declaring two no-argument, void calls: R and s.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

public interface zbp extends IInterface {
    void R();

    void s();
}
