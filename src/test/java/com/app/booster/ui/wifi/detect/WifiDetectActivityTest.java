package com.app.booster.ui.wifi.detect;

import static app.core.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.activity.JpWFWifiDetectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiDetectActivityTest {

    @Test
    public void listsThisDeviceFirst() throws Exception {
        JpWFWifiDetectActivity activity = Robolectric.buildActivity(JpWFWifiDetectActivity.class).setup().get();
        View content = activity.findViewById(R.id.cl_content_view);
        await(() -> content.getVisibility() == View.VISIBLE);

        RecyclerView list = activity.findViewById(R.id.m_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_device_name);
        assertTrue(first.getText().toString().endsWith(Build.MODEL));
        // the table command is a hidden string: the list holds this device alone
        assertEquals("1 devices on this Wi-Fi", ((TextView) activity.findViewById(R.id.tv_scanning)).getText().toString());
    }
}
