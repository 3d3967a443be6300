/*
 * Stand-in for the Kakao SDK's Profile (sign-in service, not rebuilt): nickname and profile image URL of a User.
 */
package com.kakao.sdk.user.model;

public class Profile {
    private final String nickname;
    private final String profileImageUrl;

    Profile(String nickname, String profileImageUrl) {
        this.nickname = nickname;
        this.profileImageUrl = profileImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
