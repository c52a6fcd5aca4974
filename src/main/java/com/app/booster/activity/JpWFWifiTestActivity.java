package com.app.booster.activity;

import android.os.Bundle;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.wifi.security.NetSecurityTabFragment;

/**
 * The Wi-Fi test screen: no screen of this name is in the first commit, so this is the plainest one
 * its callers imply, hosting the Wi-Fi test tab (NetSecurityTabFragment).
 */
public class JpWFWifiTestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_test);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.wifi_test_container, NetSecurityTabFragment.newInstance()).commitNow();
        }
    }
}
