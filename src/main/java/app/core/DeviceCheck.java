/*
 * Static probes for device capabilities. checkPermission uses the runtime permission check on API
 * 23 and later; below that it tries the feature itself for the matched permission names, opening
 * the camera or writing a probe file to external storage, and reports true for any other
 * permission. canDrawOverlays asks the system on API 23 and later and reports true below.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class DeviceCheck {

    private static final String LOG_TAG = StringDecoder.decode("");
    public static final String OTHER_PERMISSION = StringDecoder.decode("");
    public static final String PERMISSION_STORAGE = StringDecoder.decode("");

    public DeviceCheck() {

    }
	
	public static boolean canOpenCamera()
	{
        // Opening the camera and writing its own parameters back counts as success; any exception
        // from either step leaves the result false.
        boolean result = false;
        Camera camera = null;
        try
        {
            camera = Camera.open();
            Camera.Parameters paramCamera = camera.getParameters();
            camera.setParameters(paramCamera);

            result = true;
        }
        catch(Exception e)
        {
            Log.i(LOG_TAG, e.getMessage());
        }
        // Released even on failure, since open may have succeeded before getParameters or
        // setParameters threw.
        if(camera != null)
        {
            try
            {
                camera.release();
            }
            catch(Exception e)
            {
                Log.i(LOG_TAG, e.getMessage());
            }
        }
        return result;
	}

	public static boolean checkPermission(Context context, String permission){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        else if(StringDecoder.decode("").equals(permission)) {
            return canOpenCamera();
        }
        else if(StringDecoder.decode("").equals(permission) || PERMISSION_STORAGE.equals(permission)) {
            return canWriteExternalStorage();
        }
        return  true;
    }

    private static HashMap<String, String> cache;

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return Settings.canDrawOverlays(context.getApplicationContext());
        }
        return true;
    }
	
	public static boolean canWriteExternalStorage() {
		
		String state = Environment.getExternalStorageState();
		
		// Any other storage state returns false without touching the disk.
		if (state.equals(StringDecoder.decode(""))) {
		
			File testFile;
			try {
				
				String contents = StringDecoder.decode("");
                testFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), StringDecoder.decode(""));
				// Success requires creating, writing and closing the probe file; any exception in
				// those steps returns false.
				FileOutputStream outStream = new FileOutputStream(testFile);
				
				outStream.write(contents.getBytes(StringDecoder.decode("")));
				outStream.close();
		  
			} catch (Exception ex) {
				Log.i(LOG_TAG, ex.getMessage());
				return false;
			}
			
			// The probe file is removed afterwards; a failed delete does not change the result.
			if (testFile.exists())
				testFile.delete();
			
			return true;
			
		}
		
		return false;
		
	}
	
}
