package com.app.booster.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;

import com.app.booster.app.BoostApplication;

import app.core.AdIntervalStore;
import app.core.StringDecoder;
import app.core.WidgetRefresher;

public class FlashLightService extends Service {
    private static final String flashFeatureName = StringDecoder.decode("");
    static final String torchCameraId = StringDecoder.decode("");
    private Camera camera = null;
    private boolean torchOn;
    private CameraManager cameraManager;
    private Context appContext;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException(StringDecoder.decode(""));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cameraManager = (CameraManager) getSystemService(StringDecoder.decode(""));
        torchOn = false;
        appContext = BoostApplication.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (torchOn) {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(torchCameraId, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }
        } else {
            if (sdkVersion >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(torchCameraId, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                FeatureInfo[] features = getPackageManager().getSystemAvailableFeatures();
                for (FeatureInfo f : features) {
                    if (StringDecoder.decode("").equals(f.name)) {
                        if (camera == null) {
                            camera = Camera.open();
                        } else {
                            torchOn = true;
                        }
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(StringDecoder.decode(""));
                        camera.setParameters(parameters);
                        camera.startPreview();
                    }
                }
            }
        }

        torchOn = !torchOn;
        AdIntervalStore.getInstance().setLegalAccepted(torchOn);
        WidgetRefresher.getInstance().refresh();

        return super.onStartCommand(intent, flags, startId);
    }
}
