/*
 * Base class for result pages. It holds a style and a metadata provider, restores both as
 * parcelables when the fragment is recreated, and runs the subclass's loadContent at most once per
 * instance through ensureLoaded. Subclasses supply the page id, whether there is result content,
 * and the loading itself. reportEvent assembles the network type and the provider's category key
 * and label into a JSON object.
 */
package com.app.booster.ui.wifi.result;

import android.app.Fragment;
import android.os.Bundle;

import com.app.booster.app.BoostApplication;
import com.app.booster.ui.wifi.ResultPage;

import app.core.NetworkUtil;
import app.core.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsResultPageFragment extends Fragment {

    private static final String KEY_META_DATA_PROVIDER = StringDecoder.decode("");
    private static final String KEY_STYLE = StringDecoder.decode("");

    public ResultPage.Style style;
    public ResultPage.MetaDataProvider metaDataProvider;

    public abstract String getPageId();

    public abstract boolean hasResultContent();

    public abstract void loadContent();

    private boolean initialized;

    public void reportEvent() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), NetworkUtil.getNetworkType(BoostApplication.getInstance()));
            jsonObject.put(StringDecoder.decode(""), metaDataProvider.category.getKey());
            jsonObject.put(StringDecoder.decode(""), metaDataProvider.label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setStyle(ResultPage.Style style) {
        this.style = style;
    }

    /**
     * initialized is set only after loadContent returns, so a loadContent that throws is retried
     * on the next call. The flag is not saved to the bundle, so a recreated fragment loads again.
     */
    public void ensureLoaded() {
        if (!initialized) {
            loadContent();
            initialized = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null, and the fields keep whatever was assigned before
        // the fragment was created.
        if (savedInstanceState != null) {
            metaDataProvider = savedInstanceState.getParcelable(KEY_META_DATA_PROVIDER);
            style = savedInstanceState.getParcelable(KEY_STYLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are written even when null, and onCreate reads them back under the same
        // keys.
        outState.putParcelable(KEY_META_DATA_PROVIDER, metaDataProvider);
        outState.putParcelable(KEY_STYLE, style);
    }
}
