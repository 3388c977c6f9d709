package com.nornetia;

import android.app.Application;

/**
 * The application: what the screens reach through it
 */
public class MyApplication extends Application {

	private static MyApplication sInstance;

	public static MyApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
