package com.vallebex.chehei.application;

/**
 * Holds the signed-in user's id, phone, token, name and avatar URL in static fields, so every
 * caller and the lazily created instance see the same values.
 */
public class UserSession {
    private static String userId;
    private static String phoneNumber;
    private static String accessToken;
    private static String userName;
    private static String avatarUrl;
    private static UserSession instance;

    /**
     * The instance carries no state of its own, since every getter and setter is static.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUserName() {
        return userName;
    }

    //返回头像地址
    public static String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Resets every field to an empty string rather than null, so getters return "" after clearAll
     * but null before anything is set.
     */
    public static void clearAll() {
        setUserId("");
        setPhoneNumber("");
        setAccessToken("");
        setUserName("");
        setAvatarUrl("");
    }

    public static void setAccessToken(String accessToken) {
        UserSession.accessToken = accessToken;
    }

    public static void setPhoneNumber(String phoneNumber) {
        UserSession.phoneNumber = phoneNumber;
    }

    public static void setUserName(String userName) {
        UserSession.userName = userName;
    }

    public static void setAvatarUrl(String avatarUrl) {
        UserSession.avatarUrl = avatarUrl;
    }

    public static void setUserId(String userId) {
        UserSession.userId = userId;
    }
}
