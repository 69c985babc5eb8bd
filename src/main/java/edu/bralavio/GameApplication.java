/*
 * Hands the Application to Ka.appInit as soon as the process creates it.
 */
package edu.bralavio;

import android.app.Application;

import edu.Ka;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Ka.appInit(this);
    }
}
