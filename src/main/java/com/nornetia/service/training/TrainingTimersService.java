package com.nornetia.service.training;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nornetia.MyApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches a training in progress whose screen has been left: each start (re)starts the
 * countdown, and if the training is still in progress when it ends, InactivityTrainingEvent is
 * posted. Stopping the service cancels the countdown.
 */
public class TrainingTimersService extends Service {

    private static final long INACTIVITY_DELAY_MS = 15 * 60 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mInactivityRunnable = () -> {
        if (MyApplication.getInstance().getDataHolder().isTrainingInProgress()) {
            EventBus.getDefault().post(new InactivityTrainingEvent());
        }
        stopSelf();
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mInactivityRunnable);
        mHandler.postDelayed(mInactivityRunnable, INACTIVITY_DELAY_MS);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mInactivityRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The training in progress has been left without activity for a while
     */
    public static class InactivityTrainingEvent {
    }
}
