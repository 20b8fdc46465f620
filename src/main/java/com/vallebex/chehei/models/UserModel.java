package com.vallebex.chehei.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallebex.chehei.application.SDApplication;

/**
 * The signed-in user. Its fields are read from SharedPreferences when the application's context is
 * first seen and written back by save(), so they outlive a restart; logout() empties both. A
 * userId of 0 or less means nobody is signed in.
 */
public class UserModel {
    private static final String PREFS_NAME = "user_model";
    private static UserModel instance;

    /**
     * The context the fields were loaded with. A new application context (a new process) loads
     * them again from the preferences.
     */
    private final Context context;
    private int userId;
    /**
     * HMAC key for request signatures.
     */
    private String secretKey;
    /**
     * JPush registration id.
     */
    private String mDeviceToken;
    private String firstName;
    /**
     * "1" when a device is bound.
     */
    private String isBind;
    /**
     * "1" when the user has added a car.
     */
    private String identifyCar;
    /**
     * Usable points, kept as the text the server sent.
     */
    private String usableIntegral;

    private UserModel(Context context) {
        this.context = context;
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            logout();
            return;
        }
        userId = prefs.getInt("userId", 0);
        secretKey = prefs.getString("secretKey", "");
        mDeviceToken = prefs.getString("mDeviceToken", "");
        firstName = prefs.getString("firstName", "");
        isBind = prefs.getString("isBind", "");
        identifyCar = prefs.getString("identifyCar", "");
        usableIntegral = prefs.getString("usableIntegral", "0");
    }

    public static synchronized UserModel getInstance() {
        Context context = SDApplication.getAppContext();
        if (instance == null || instance.context != context) {
            instance = new UserModel(context);
        }
        return instance;
    }

    /**
     * Null until SDApplication has its context; the fields then live in memory only.
     */
    private SharedPreferences getPreferences() {
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void save() {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return;
        }
        prefs.edit()
                .putInt("userId", userId)
                .putString("secretKey", secretKey)
                .putString("mDeviceToken", mDeviceToken)
                .putString("firstName", firstName)
                .putString("isBind", isBind)
                .putString("identifyCar", identifyCar)
                .putString("usableIntegral", usableIntegral)
                .apply();
    }

    /**
     * Empties every field and the stored copy.
     */
    public void logout() {
        userId = 0;
        secretKey = "";
        mDeviceToken = "";
        firstName = "";
        isBind = "";
        identifyCar = "";
        usableIntegral = "0";
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setmDeviceToken(String mDeviceToken) {
        this.mDeviceToken = mDeviceToken;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public String getIdentifyCar() {
        return identifyCar;
    }

    public void setIdentifyCar(String identifyCar) {
        this.identifyCar = identifyCar;
    }

    public String getUsableIntegral() {
        return usableIntegral;
    }

    public void setUsableIntegral(String usableIntegral) {
        this.usableIntegral = usableIntegral;
    }
}
