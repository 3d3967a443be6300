/*
 * Stand-in for Play services' GoogleSignInAccount (Google Sign-In, not rebuilt): a signed-in account (id, name,
 * e-mail, photo URL, see standin.SignInAccount); it travels in a Parcel.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import standin.SignInAccount;

/**
 * Wraps a SignInAccount and parcels its four strings in order, read back in that order; Play
 * services' class parcels many more fields.
 */
public class GoogleSignInAccount implements Parcelable {
    private final SignInAccount account;

    public GoogleSignInAccount(SignInAccount account) {
        this.account = account;
    }

    public String getId() {
        return account.id;
    }

    public String getDisplayName() {
        return account.name;
    }

    public String getEmail() {
        return account.email;
    }

    public Uri getPhotoUrl() {
        return account.photo == null ? null : Uri.parse(account.photo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(account.id);
        parcel.writeString(account.name);
        parcel.writeString(account.email);
        parcel.writeString(account.photo);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel parcel) {
            return new GoogleSignInAccount(new SignInAccount(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()));
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
