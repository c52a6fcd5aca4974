/*
 * Shows the devices passed in the launching intent as a list below a header that reports when the
 * last scan ran. The toolbar title is the current Wi-Fi name when Wi-Fi is connected. onCreate
 * copies the parcelled devices into the shared devices list, which DeviceAdapter reads by position
 * for every row. Tapping a row opens a rename dialog. Saving stores the new name through
 * DeviceUtils under the device's MAC and calls notifyDataSetChanged, so getView asks DeviceUtils
 * for the display name again and shows it.
 */
package com.app.booster.ui.wifi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.wifi.check.Device;

import java.util.ArrayList;
import java.util.List;

import app.core.DeviceUtils;
import app.core.EditDeviceNameDialog;
import app.core.NetworkUtil;
import app.core.StringDecoder;

public class DeviceListActivity extends BaseActivity {
    /**
     * Intent extra keys a caller uses to pass the devices as a parcelable ArrayList of Device and
     * the last scan time in epoch milliseconds.
     */
    public static final String EXTRA_DEVICES = StringDecoder.decode("");
    public static final String EXTRA_LAST_SCAN_TIME = StringDecoder.decode("");
    private ListView deviceListView;
    private DeviceAdapter adapter;
    /**
     * Backing list for DeviceAdapter. It is filled once in onCreate and only read afterwards, so
     * row positions stay the same while a rename dialog is open.
     */
    private List<Device> devices = new ArrayList<>();
    private View headerView;
    private TextView countView;
    private TextView lastScanTimeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_check_dev_list);
        // Title used when Wi-Fi is not connected.
        String ssid = StringDecoder.decode("");
        if (NetworkUtil.isWifiConnected(BoostApplication.getInstance())) {
            ssid = NetworkUtil.getWifiName(BoostApplication.getInstance());
        }
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        this.setTitle(ssid);
        mToolbar.setNavigationIcon(R.drawable.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceListActivity.this.onBackPressed();
            }
        });
        deviceListView = (ListView) findViewById(R.id.devs);
        // The header is marked non-selectable so tapping it never opens the rename dialog, yet it
        // still counts in item positions.
        headerView = getLayoutInflater().inflate(R.layout.list_header_view, null);
        lastScanTimeView = (TextView) headerView.findViewById(R.id.last_scan_time);
        deviceListView.addHeaderView(headerView, null, false);
        // Stays 0 when no extras arrive, which the header text below reports as never detected.
        long lastWifiScanTime = 0;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                ArrayList<Device> deviceArray = b.getParcelableArrayList(EXTRA_DEVICES);
                if (deviceArray != null) {
                    devices.addAll(deviceArray);
                }
                // The adapter and the device count are only set up when the intent carries extras.
                // Without extras the list has no adapter and the count view keeps its layout text.
                adapter = new DeviceAdapter(this);
                deviceListView.setAdapter(adapter);
                countView = (TextView) findViewById(R.id.number);
                // Shows the number of devices passed in, e.g. 5 devices gives the text "5 ".
                countView.setText(devices.size() + " ");
                lastWifiScanTime = b.getLong(EXTRA_LAST_SCAN_TIME);
            }
        }
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The tapped position i is captured so the save handler renames that same row.
                final EditDeviceNameDialog editDialog = new EditDeviceNameDialog(DeviceListActivity.this);
                editDialog.setTitle(R.string.change_device_name);
                editDialog.setIconResource(R.drawable.edit_device);
                editDialog.showInputField();
                editDialog.setNegativeButton(DeviceListActivity.this.getResources().getString(R.string.call_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editDialog != null) {
                            editDialog.dismiss();
                        }
                    }
                });
                editDialog.setPositiveButton(DeviceListActivity.this.getResources().getString(R.string.call_save), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A name is saved only if it is not blank after trimming, but the
                        // untrimmed text is what gets stored. The dialog closes either way.
                        if (!TextUtils.isEmpty(editDialog.getInputText().trim())) {
                            showToast(BoostApplication.getInstance().getResources().getString(R.string.whothat_sucess));
                            // the list header takes position 0
                            DeviceUtils.saveDeviceName(devices.get(i - 1).mac, editDialog.getInputText());
                            // Redraws the rows so getView picks up the saved name from
                            // DeviceUtils.
                            adapter.notifyDataSetChanged();
                        }
                        if (editDialog != null) {
                            editDialog.dismiss();
                        }
                    }
                });
                editDialog.show();
            }
        });
        String lastScanSchedule = getString(R.string.last_wifi_scan_time);
        // Minutes come from integer division, so the just-now text covers any gap under two
        // minutes. A gap of 119999 ms gives 1, which is not above 1, while 120000 ms gives 2. A
        // scan time in the future gives a negative gap and also lands on the just-now text.
        long diff = System.currentTimeMillis() - lastWifiScanTime;
        if (diff / (60 * 1000) > 1) {
            // A stored time of 0 or less means no scan was recorded.
            if (lastWifiScanTime <= 0) {
                lastScanTimeView.setText(R.string.device_list_never_detected);
            } else {
                // Fills the scan-time template with the scan time formatted by DateFormat using
                // the decoded pattern.
                lastScanTimeView.setText(String.format(lastScanSchedule, DateFormat.format(StringDecoder.decode(""), lastWifiScanTime)));
            }
        } else {
            lastScanTimeView.setText(R.string.just_a_little_time);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves one row per entry in devices. Positions here count from the first device, while the
     * click handler's positions also count the header, hence its subtraction of 1.
     */
    public class DeviceAdapter extends BaseAdapter {
        private Context context;

        public DeviceAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            LayoutInflater mInflater = LayoutInflater.from(context);
            // A new row inflates the item layout once and caches its views in a ViewHolder tag. A
            // recycled row reuses that tag instead of searching its views again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.wifi_check_dev_item, viewGroup, false);
                holder.ipView = (TextView) convertView.findViewById(R.id.ip);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = null;
            // The first element of the display array is used as the row name. When the array is
            // null, the name view is left as it was.
            Object[] display = DeviceUtils.getDeviceDisplay(devices.get(position));
            if (display != null) {
                name = (String) display[0];
                holder.nameView.setText(name);
            }
            holder.ipView.setText(devices.get(position).ip);
            // The icon is chosen from the device type that DeviceUtils derives from the device.
            holder.iconView.setImageResource(DeviceUtils.getDeviceIcon(DeviceUtils.getDeviceType(devices.get(position))));
            return convertView;
        }

    }

    /**
     * Shows msg, parsed as HTML, in a custom short toast centred on screen. The rename handler
     * uses it to confirm a saved name.
     */
    public void showToast(String msg) {
        Toast toast = new Toast(this);
        // 设置toast显示的时长，同样有两个常量可选，Toast.LENGTH_LONG较长
        toast.setDuration(Toast.LENGTH_SHORT);
        // 加载Toast的布局
        View view = getLayoutInflater().inflate(R.layout.fileencrypt_images_encrypted_toast,
                (ViewGroup) findViewById(R.id.layout_root));
        // 将TextView实例化，并设置上内容
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(Html.fromHtml(msg));
        toast.setView(view);
        // 包含三个参数，第一个就是Toast的显示位置，这里设置的显示位置再屏幕中央，第二个第三个参数就分别是显示x和y的偏移量了。
        toast.setGravity(Gravity.CENTER, 0, 0);
        // 显示Toast
        toast.show();
    }

    /**
     * Holds the three row views found once per inflated row. Its constructor is private, so only
     * code in this activity creates it.
     */
    public class ViewHolder {
        private TextView nameView;
        private TextView ipView;
        private ImageView iconView;

        private ViewHolder() {
        }
    }
}
