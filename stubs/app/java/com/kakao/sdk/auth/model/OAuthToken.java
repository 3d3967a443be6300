/*
 * Stand-in for the Kakao SDK's OAuthToken (sign-in service, not rebuilt): a finished login; it carries no token
 * string (none is made up).
 */
package com.kakao.sdk.auth.model;

public class OAuthToken {
}
