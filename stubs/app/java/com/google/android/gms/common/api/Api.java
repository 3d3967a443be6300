/*
 * Stand-in for Play services' Api (com.google.android.gms.common.api): only the client type the sign-in
 * calls (zbg, zbi, zbk) run on.
 */
package com.google.android.gms.common.api;

public final class Api {
    public interface AnyClient {
    }
}
