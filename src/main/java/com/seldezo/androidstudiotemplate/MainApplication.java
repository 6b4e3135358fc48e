/*
 * Application class that creates the default notification channel at startup and keeps a static
 * reference to itself. It builds the SDK context lazily on first request and hands it out only
 * after initialisation has reported success. `finalizeSdk` resets it so that the next request
 * builds a new one.
 */
package com.seldezo.androidstudiotemplate;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;

import com.ixvano.android.dpointsdk.AppSettingData;
import com.ixvano.android.dpointsdk.SdkContextInterface;
import com.ixvano.android.dpointsdk.model.SdkContextAdapter;

public class MainApplication extends Application {

    public static final String CHANNEL_ID_NORMAL = "channel_id_normal";

    private SdkContextInterface sdkContextInterface;

    /**
     * Set only by `onSuccess`; until then `getSdkContextInterface` returns null.
     */
    private boolean sdkContextInterfaceInitialized;

    /**
     * Assigned in `onCreate`, so it is null before the application has been created.
     */
    public static MainApplication application;

    /**
     * Held here because the SDK keeps the listener only weakly.
     */
    private final SdkContextInterface.InitializeListener initializeListener = new SdkContextInterface.InitializeListener() {
        @Override
        public void onSuccess() {
            sdkContextInterfaceInitialized = true;
        }

        @Override
        public void onFailed(int errorCode) {
        }
    };


    /**
     * The first call builds and starts initialisation, and returns null unless `onSuccess` has
     * already run; callers must handle null.
     */
    public SdkContextInterface getSdkContextInterface() {
        if(sdkContextInterface == null){
            buildSdkContextInterface();
        }
        if(!sdkContextInterfaceInitialized){
            return null;
        }
        return sdkContextInterface;
    }

    /**
     * Calling this directly replaces the instance but leaves the initialised flag unchanged.
     */
    public void buildSdkContextInterface(){
        sdkContextInterface = new SdkContextAdapter(this, new AppSettingData(this));
        sdkContextInterface.initialize(initializeListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addChannel();
        application = this;
    }

    private void addChannel(){
        // Notification channels exist only from API 26, so earlier versions skip this step.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel normalChannel = new NotificationChannel(CHANNEL_ID_NORMAL, "通知", NotificationManager.IMPORTANCE_DEFAULT);
            normalChannel.enableLights(true);
            normalChannel.setLightColor(Color.WHITE);
            normalChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(normalChannel);
            }
        }
    }

    public void finalizeSdk(){
        if(sdkContextInterface == null){
            return;
        }
        sdkContextInterface.finalizeContext();
        // Clearing both fields makes the next `getSdkContextInterface` call build and initialise a
        // new instance.
        sdkContextInterface = null;
        sdkContextInterfaceInitialized = false;
    }

}
