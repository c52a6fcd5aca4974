/*
 * Builds a one-time device report: onCreate inflates one layout, tints the status bar, reads an
 * int extra, then fills each section (CPU load, RAM, storage, phone, CPU details, capacities,
 * screen, multi-touch, sensors) from SystemInfo, CpuMonitor, ScreenUtils and CameraUtils, with no
 * later refresh. The field storageInfo links two steps: initStorageUsage fills it only when
 * external storage is in the expected state, and getStorageParams reads it afterwards, so those
 * calls must keep that order. Rows whose data is missing or whose permission is not granted are
 * hidden instead of left blank. Starting or finishing this activity plays custom slide
 * transitions.
 */
package com.app.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;

import java.util.Map;

import app.core.AppInfoManager;
import app.core.BitmapUtils;
import app.core.CameraUtils;
import app.core.CpuMonitor;
import app.core.DebugConfig;
import app.core.FormatUtils;
import app.core.ScreenUtils;
import app.core.Strings;
import app.core.SystemInfo;

public class MyDeviceStatusActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = MyDeviceStatusActivity.class.getSimpleName();
    /**
     * Key of the int extra that onCreate copies into adType; a missing extra leaves adType at 0.
     */
    public static final String ADKEY = Strings.get("");
    private int adType = 0;

    private ImageView iconView;
    /**
     * Byte counts from SystemInfo, read here as [0] total, [1] available and [2] used; stays null
     * when initStorageUsage hides the storage row, and getStorageParams checks for that.
     */
    private long[] storageInfo;

    private void initCpuUsage() {
        ProgressBar cpuProgress = (ProgressBar) findViewById(R.id.cpu_progress);
        TextView cpuUsage = (TextView) findViewById(R.id.cpu_usage);
        // Scales the reading by 100 and truncates, so a reading of 0.497 becomes 49.
        int i = (int) (CpuMonitor.getInstance().getUsage() * 100);
        // Values under 50 get the cpu_usage drawable and 50 or more get memory_usage; the RAM and
        // storage bars use the same threshold, so 49 and 50 look different.
        if (i < 50) {
            cpuProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cpu_usage));
        } else {
            cpuProgress.setProgressDrawable(getResources().getDrawable(R.drawable.memory_usage));
        }
        cpuProgress.setProgress(i);
        cpuUsage.setText(i+Strings.get(""));
    }

    /**
     * Returns a system dimension in pixels, or 0 when the first identifier lookup finds no
     * resource (getIdentifier returns 0 for a miss). Being static, it needs only a Context;
     * initScreenInfo adds its result to the screen height.
     */
    public static int getNavigationHeight(Context context){
        int resourceId = 0;
        int rid = context.getResources().getIdentifier(Strings.get(""), Strings.get(""), Strings.get(""));
        if (rid != 0){
            resourceId = context.getResources().getIdentifier(Strings.get(""), Strings.get(""), Strings.get(""));
            Log.d(LOG_TAG, Strings.get("")+resourceId);
            Log.d(LOG_TAG, Strings.get("")+context.getResources().getDimensionPixelSize(resourceId));
            return context.getResources().getDimensionPixelSize(resourceId);
        }else
            return 0;
    }

    private void initCpuInfo() {
        LinearLayout mHardwareLayout = (LinearLayout) findViewById(R.id.cpu_hardware_layout);
        TextView mHardware = (TextView) findViewById(R.id.cpu_hardware);

        TextView mModel = (TextView) findViewById(R.id.cpu_model);
        TextView mCoresNum = (TextView) findViewById(R.id.cpu_cores);
        TextView mMaxFreq = (TextView) findViewById(R.id.cpu_frequency);
        // Debug log only; it calls SystemInfo four more times, and nothing here changes the views.
        Log.d(LOG_TAG, Strings.get("")+ SystemInfo.getInstance(BoostApplication.getInstance()).getCpuInfo()+Strings.get("")+
                SystemInfo.getInstance(BoostApplication.getInstance()).readFileLine()+Strings.get("")+
                SystemInfo.getInstance(BoostApplication.getInstance()).getMaxCpuFreq()+Strings.get("")+
                SystemInfo.getInstance(BoostApplication.getInstance()).getShellOutput());
        Map<String, String> cpuInfo = SystemInfo.getInstance(BoostApplication.getInstance()).getCpuInfo();

        mModel.setText(cpuInfo.get(SystemInfo.CPU_MODEL));
        mCoresNum.setText(cpuInfo.get(SystemInfo.CPU_CORES)+Strings.get(""));
        if(DebugConfig.enabled) Log.d(LOG_TAG, Strings.get("")+cpuInfo.get(SystemInfo.CPU_HARDWARE));
        // TextUtils.isEmpty is true for both null and "", so a missing hardware entry hides the
        // whole row.
        if (TextUtils.isEmpty(cpuInfo.get(SystemInfo.CPU_HARDWARE))) {
            mHardwareLayout.setVisibility(View.GONE);
        } else {
            mHardware.setText(cpuInfo.get(SystemInfo.CPU_HARDWARE));
        }

        mMaxFreq.setText(SystemInfo.getInstance(BoostApplication.getInstance()).getMaxCpuFreq());
    }

    /**
     * Two integer divisions truncate at each step: 3,221,225,472 bytes gives 3072, while 1,500,000
     * bytes gives 1 (1464, then 1).
     */
    private long toMegabytes(long j) {
        return (((j / 1024) / 1024));
    }

    private void initPhoneInfo() {
        TextView mPhoneName = (TextView) findViewById(R.id.phone_brand);
        TextView mOsVersion = (TextView) findViewById(R.id.android_version);
        TextView mRootState = (TextView) findViewById(R.id.root_state);
        TextView mBuildNumber = (TextView) findViewById(R.id.firmware);

        String model = android.os.Build.MODEL;
        String brand = android.os.Build.MANUFACTURER;
        String osVersion = android.os.Build.VERSION.RELEASE;
        String buildNumber = android.os.Build.DISPLAY;

        boolean isDebug = DebugConfig.enabled;

        mOsVersion.setText(Strings.get("") + osVersion);
        // Only the manufacturer is upper-cased; the model keeps its case, separated by one space.
        mPhoneName.setText(brand.toUpperCase() + " " + model);
        mBuildNumber.setText(buildNumber);

        LinearLayout mIMEILayout = (LinearLayout) findViewById(R.id.imei_layout);
        // The IMEI row is hidden on every run, whatever the device reports.
        mIMEILayout.setVisibility(View.GONE);

        if (SystemInfo.getInstance(BoostApplication.getInstance()).isRooted()) {
            mRootState.setText(getString(R.string.rooted));
        } else {
            mRootState.setText(getString(R.string.not_rooted));
        }

        // CameraUtils is called only when the permission is granted; otherwise both camera rows
        // are hidden, so no camera figure is shown without it.
        if (ContextCompat.checkSelfPermission(MyDeviceStatusActivity.this, Strings.get(""))
                == PackageManager.PERMISSION_GRANTED) {
            getCameraPixels();
        }else{
            View v1 = MyDeviceStatusActivity.this.findViewById(R.id.back_camera_layout);
            View v2 = MyDeviceStatusActivity.this.findViewById(R.id.front_camera_layout);
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);

        }
    }

    private void initScreenInfo() {
        TextView mResolution = (TextView) findViewById(R.id.screen_resolution);
        TextView mDensity = (TextView) findViewById(R.id.screen_density);

        String resolutionTpl = getString(R.string.screen_resolution_data);
        int navigationHeight = getNavigationHeight(MyDeviceStatusActivity.this);
        // The navigation bar height is added to ScreenUtils' height: for example 2208 plus 132
        // gives 2340 in the resolution text.
        int screenHeight = ScreenUtils.getScreenHeight()+navigationHeight;
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // The template takes strings, so both numbers are turned into text first.
        String res = String.format(resolutionTpl, ""+screenWidth, ""+screenHeight);
        mResolution.setText(res);

        String density = ScreenUtils.getDensity() + Strings.get("");
        mDensity.setText(density);
    }

    private void initSensors() {
        TextView mAccel = (TextView) findViewById(R.id.accelerometer_sensor);
        TextView mMagneticField = (TextView) findViewById(R.id.magnetic_field_sensor);
        TextView mOrientation = (TextView) findViewById(R.id.orientation_sensor);
        TextView mGyro = (TextView) findViewById(R.id.gyroscope_sensor);
        TextView mLight = (TextView) findViewById(R.id.light_sensor);
        TextView mProximity = (TextView) findViewById(R.id.distance_sensor);
        TextView mThermometer = (TextView) findViewById(R.id.temperature_sensor);

        // Each sensor row follows the same pattern: SystemInfo.hasSensor for one Sensor type picks
        // the supported or not_supported string.
        if (SystemInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_ACCELEROMETER)) {
            mAccel.setText(getString(R.string.supported));
        } else {
            mAccel.setText(getString(R.string.not_supported));
        }

        if (SystemInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
            mMagneticField.setText(getString(R.string.supported));
        } else {
            mMagneticField.setText(getString(R.string.not_supported));
        }

        if (SystemInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_ORIENTATION)) {
            mOrientation.setText(getString(R.string.supported));
        } else {
            mOrientation.setText(getString(R.string.not_supported));
        }

        if (SystemInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_GYROSCOPE)) {
            mGyro.setText(getString(R.string.supported));
        } else {
            mGyro.setText(getString(R.string.not_supported));
        }

        if (SystemInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_LIGHT)) {
            mLight.setText(getString(R.string.supported));
        } else {
            mLight.setText(getString(R.string.not_supported));
        }

        if (SystemInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_PROXIMITY)) {
            mProximity.setText(getString(R.string.supported));
        } else {
            mProximity.setText(getString(R.string.not_supported));
        }

        if (SystemInfo.getInstance(BoostApplication.getInstance()).hasSensor(Sensor.TYPE_TEMPERATURE)) {
            mThermometer.setText(getString(R.string.supported));
        } else {
            mThermometer.setText(getString(R.string.not_supported));
        }
    }

    private void initViews() {
        ImageView backButton = findViewById(R.id.main_title_left_button);
        backButton.setOnClickListener(this);

        LottieAnimationView animationView = (LottieAnimationView) findViewById(R.id.optimize_animation);
        // The animation starts before the sections are filled, and all the filling below runs on
        // the UI thread.
        animationView.playAnimation();

        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.optimize_ad_container);
        // initStorageUsage must stay before getStorageParams, because the later call reads the
        // storageInfo field that the earlier call sets.
        initCpuUsage();
        initMemoryUsage();
        initStorageUsage();
        initPhoneInfo();
        initCpuInfo();
        getStorageParams();
        initScreenInfo();
        isSupportMultipleTouch();
        initSensors();
    }

    private void initMemoryUsage() {
        ProgressBar memoryProgress = (ProgressBar) findViewById(R.id.ram_progress);
        TextView memoryUsage = (TextView) findViewById(R.id.ram_usage);

        int memoryPercentage;

        String ramUsageTpl = getString(R.string.ram_usage);
        long total = SystemInfo.getInstance(BoostApplication.getInstance()).getTotalMemory();
        // Used RAM is total minus available, both in bytes; FormatUtils turns each into text for
        // the template.
        long used = total - SystemInfo.getInstance(BoostApplication.getInstance()).getAvailMemory();

        String totalStr = FormatUtils.format(total);
        String ramUsageText = String.format(ramUsageTpl, FormatUtils.format(used), totalStr);

        // The bar percentage comes from a separate getMemoryUsage call, not from used/total above,
        // and is truncated the same way as the CPU value.
        memoryPercentage = (int) (SystemInfo.getInstance(BoostApplication.getInstance()).getMemoryUsage() * 100);
        memoryUsage.setText(ramUsageText);
        if (memoryPercentage < 50) {
            memoryProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cpu_usage));
        } else {
            memoryProgress.setProgressDrawable(getResources().getDrawable(R.drawable.memory_usage));
        }
        memoryProgress.setProgress(memoryPercentage);
    }

    private void initStorageUsage() {
        // Any other storage state hides the row and returns early, leaving storageInfo null for
        // getStorageParams.
        if (!Environment.getExternalStorageState().equals(Strings.get(""))) {
            RelativeLayout mStorageLayout = (RelativeLayout) findViewById(R.id.storage_layout);
            mStorageLayout.setVisibility(View.GONE);
            return;
        }

        this.storageInfo = SystemInfo.getInstance(BoostApplication.getInstance()).getStorageInfo();

        ProgressBar storageProgress = (ProgressBar) findViewById(R.id.storage_progress);
        TextView storageUsage = (TextView) findViewById(R.id.storage_usage);

        String orientation = String.format(getString(R.string.storage_usage),
                FormatUtils.format(storageInfo[2]), FormatUtils.format(storageInfo[0]));
        // Used divided by total: 32 GB used of 64 GB gives 0.5, then 50, which is not under 50, so
        // the memory_usage drawable is chosen.
        float ratio = (float) storageInfo[2] / (float) storageInfo[0];
        storageUsage.setText(orientation);
        int percent = (int) (ratio * 100);
        if (percent < 50) {
            storageProgress.setProgressDrawable(getResources().getDrawable(R.drawable.cpu_usage));
        } else {
            storageProgress.setProgressDrawable(getResources().getDrawable(R.drawable.memory_usage));
        }
        storageProgress.setProgress(percent);


        if(DebugConfig.enabled) Log.d(LOG_TAG, Strings.get("")+storageInfo[0]+Strings.get("")+storageInfo[1]+Strings.get("")+storageInfo[2]);
    }

    @Override
    public void finish() {
        // The platform applies overridePendingTransition only right after finish or startActivity,
        // so it must follow super.finish().
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    public void getCameraPixels() {
        TextView mBackCameraPixel = (TextView) findViewById(R.id.back_camera_pixel);
        TextView mFrontCameraPixel = (TextView) findViewById(R.id.front_camera_pixel);
        // Each row is shown only when CameraUtils reports the matching facing constant; otherwise
        // that row alone is hidden.
        if(CameraUtils.getBackCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mBackCameraPixel.setText(CameraUtils.getCameraPixels(Camera.CameraInfo.CAMERA_FACING_BACK));
        }else{
            LinearLayout mBackCameraLayout = (LinearLayout) findViewById(R.id.back_camera_layout);
            mBackCameraLayout.setVisibility(View.GONE);
        }
        if(CameraUtils.getFrontCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT){
            mFrontCameraPixel.setText(CameraUtils.getCameraPixels(Camera.CameraInfo.CAMERA_FACING_FRONT));
        }else{
            LinearLayout mFrontCameraLayout = (LinearLayout) findViewById(R.id.front_camera_layout);
            mFrontCameraLayout.setVisibility(View.GONE);
        }
    }

    public void getStorageParams() {
        TextView mRamCapacity = (TextView) findViewById(R.id.ram_space);
        TextView mRomCapacity = (TextView) findViewById(R.id.rom_space);
        TextView mSdCardCapacity = (TextView) findViewById(R.id.sd_space);

        // Both values go through toMegabytes, so they are truncated whole megabytes, and the
        // template gets available before total.
        long ramTotal = toMegabytes(SystemInfo.getInstance(BoostApplication.getInstance()).getTotalMemory());
        long ramAvailable = toMegabytes(SystemInfo.getInstance(BoostApplication.getInstance()).getAvailMemory());
        String ramLayout = String.format(getString(R.string.ram_use), "" + ramAvailable, ramTotal + Strings.get(""));
        mRamCapacity.setText(ramLayout);
        // Storage info is only loaded when external storage is mounted
        if (this.storageInfo != null) {
            // Capacities use index 0 and 1 (total and available), not the used figure; the same
            // text is written to both the ROM and SD fields.
            long romTotal = toMegabytes(this.storageInfo[0]);
            long romAvailable = toMegabytes(this.storageInfo[1]);
            String layout = String.format(getString(R.string.rom_use), "" + romAvailable, romTotal + Strings.get(""));

            mRomCapacity.setText(layout);
            mSdCardCapacity.setText(layout);
        }
    }

    public void isSupportMultipleTouch() {
        TextView mIsMultiTouchContainer = (TextView) findViewById(R.id.screen_multi_touch);
        // hasMultiTouch gets this activity as its Context, not the application instance used for
        // the other calls.
        if (SystemInfo.getInstance(BoostApplication.getInstance()).hasMultiTouch(this)) {
            mIsMultiTouchContainer.setText(getString(R.string.supported));
        } else {
            mIsMultiTouchContainer.setText(getString(R.string.not_supported));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the title back button registers this listener, and finish() here also plays the
        // exit transition.
        if (view.getId() == R.id.main_title_left_button) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Task description is applied before the layout is set.
        AppInfoManager.applyTaskDescription(this);
        setContentView(R.layout.activity_optimize);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            int color = this.getResources().getColor(R.color.color_FF4278F8);
            window.setStatusBarColor(BitmapUtils.blendWithBackground(color));
        }

        Intent intent = this.getIntent();
        // Guards getIntent() against null; a missing extra leaves adType at 0.
        if (intent != null) {
            this.adType = intent.getIntExtra(ADKEY, 0);
        }
        // Runs last because every section looks up views that exist only after setContentView.
        initViews();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start made through this activity's startActivity gets the right-enter and
        // left-exit slide.
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }


}
