/*
 * Dialog that shows a network's SSID and a password field. Connect builds a configuration from the
 * SSID, the typed password and the security type parsed from the capabilities. It passes that
 * configuration to WifiUtil.connect and then dismisses, whatever connect returns.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.app.booster.R;

/** Asks for a network's password and joins it. */
public class WifiPasswordDialog extends AppCompatDialog {

    private final String ssid;
    private final String capabilities;

    public WifiPasswordDialog(Context context, int theme, String ssid, String capabilities) {
        super(context, theme);
        this.ssid = ssid;
        this.capabilities = capabilities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_password);
        ((TextView) findViewById(R.id.wifi_name)).setText(ssid);
        EditText password = findViewById(R.id.wifi_password);
        findViewById(R.id.wifi_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.wifi_connect).setOnClickListener(v -> {
            // The password is read when Connect is tapped. createConfiguration ignores it for an
            // open network.
            WifiUtil.connect(WifiUtil.createConfiguration(ssid, password.getText().toString(),
                    WifiUtil.getSecurityType(capabilities)), getContext());
            dismiss();
        });
    }
}
