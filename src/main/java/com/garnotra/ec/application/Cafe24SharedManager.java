/*
 * Runs app-wide setup in onCreate, once per process: it saves itself first, then starts activity
 * tracking, Firebase and the player, in that order. The static getters read that saved instance,
 * so they need onCreate to have run; getContext and getAppContext give the same application
 * context.
 */
package com.garnotra.ec.application;

import android.app.Application;
import android.content.Context;

import com.garnotra.ec.utils.AppUtils;

/**
 * The Application. Keeps the one instance so code without a Context can reach the app context.
 */
public class Cafe24SharedManager extends Application {
    private static Cafe24SharedManager instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.garnotra.ec.base.ActivityStackManager.INSTANCE.register(this);
        AppUtils.getInstance().initializeFirebase(this);
        com.naver.prismplayer.player.Player2.init(this);
    }

    public static Cafe24SharedManager getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }
}
