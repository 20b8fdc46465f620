/*
 * Keeps one lazily created instance whose context field is filled by init.
 */
package com.vallebex.chehei.application;

import android.content.Context;

/**
 * Holds the application context, handed over once by SDApplication.onCreate.
 */
public class ContextInitializer {
    private static ContextInitializer instance;
    private Context context;

    /**
     * synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized ContextInitializer getInstance() {
        if (instance == null) {
            instance = new ContextInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
