package app.core;

import android.hardware.Camera;

import java.util.Locale;

/** The device's cameras through the camera API: which faces exist and their largest picture. */
public final class CameraUtils {

    private CameraUtils() {
    }

    private static int find(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return -1;
    }

    /** CAMERA_FACING_BACK when there is a back camera, else -1. */
    public static int getBackCameraFacing() {
        return find(Camera.CameraInfo.CAMERA_FACING_BACK) >= 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : -1;
    }

    /** CAMERA_FACING_FRONT when there is a front camera, else -1. */
    public static int getFrontCameraFacing() {
        return find(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : -1;
    }

    /** The megapixels of the largest picture the camera of that face takes. */
    public static String getCameraPixels(int facing) {
        int id = find(facing);
        if (id < 0) return "";
        Camera camera = Camera.open(id);
        try {
            long max = 0;
            for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
                max = Math.max(max, (long) size.width * size.height);
            }
            return String.format(Locale.US, "%.1f MP", max / 1e6);
        } finally {
            camera.release();
        }
    }
}
