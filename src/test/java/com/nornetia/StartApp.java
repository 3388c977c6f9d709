package com.nornetia;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric as Android would for a new user: the stub server up, then the
 * manifest's launcher activity; prints what the screen shows. Run by the README's start command:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer server = AppTestHelper.startServer();
        try {
            Intent launcher = MyApplication.getInstance().getPackageManager().getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
            Activity activity = AppTestHelper.start(launcher);
            System.out.println("Server: " + server.getUrl());
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            System.out.print(AppTestHelper.screenText(activity));
        } finally {
            server.stop();
        }
    }
}
