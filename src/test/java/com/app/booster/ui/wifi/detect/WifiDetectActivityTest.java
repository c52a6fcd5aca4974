package com.app.booster.ui.wifi.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.activity.JpWFWifiDetectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WifiDetectActivityTest {

    @Test
    public void listsThisDeviceThenStopsWhereTheWifiNameIsRead() {
        LocalServer.connectWifi();
        ActivityController<JpWFWifiDetectActivity> detect = Robolectric.buildActivity(JpWFWifiDetectActivity.class);
        // NetworkUtils asks for the Wi-Fi manager by a hidden service name: no Wi-Fi info to name the network
        NullPointerException e = assertThrows(NullPointerException.class, detect::setup);
        assertTrue(e.getMessage().contains("getSSID"));
        // the table command is hidden too: the list holds this device alone
        RecyclerView list = detect.get().findViewById(R.id.m_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
