package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.Binder;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.util.UidVerifier;

public final class zbt extends zbo {
    private final Context a;

    public zbt(Context context) {
        this.a = context;
    }

    /**
     * Must run first in every entry point. A calling UID that fails
     * UidVerifier.isGooglePlayServicesUid causes a SecurityException naming it.
     */
    private final void g() {
        if (!UidVerifier.isGooglePlayServicesUid(this.a, Binder.getCallingUid())) {
            // 52 is only the initial capacity. The builder grows as needed.
            StringBuilder sb = new StringBuilder(52);
            sb.append("Calling UID ");
            sb.append(Binder.getCallingUid());
            sb.append(" is not Google Play services.");
            throw new SecurityException(sb.toString());
        }
    }

    @Override
    public final void s() {
        // The caller is checked before zbn is touched.
        g();
        zbn.a(this.a).b();
    }

    @Override
    public final void R() {
        g();
        Storage storage = Storage.b(this.a);
        GoogleSignInAccount account = storage.c();
        // DEFAULT_SIGN_IN is used unless a stored account exists, in which case the stored options
        // are used.
        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        if (account != null) {
            googleSignInOptions = storage.d();
        }
        GoogleSignInClient client = GoogleSignIn.getClient(this.a, googleSignInOptions);
        // With a stored account, revokeAccess() is called on the client. Without one, the client
        // signs out.
        if (account != null) {
            client.revokeAccess();
        } else {
            client.signOut();
        }
    }
}
