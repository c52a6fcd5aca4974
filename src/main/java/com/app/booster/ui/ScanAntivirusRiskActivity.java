/*
 * Lists the package of every VirusInfo found in any List-valued extra of the starting intent, one
 * per line.
 */
package com.app.booster.ui;

import android.os.Bundle;

import com.app.booster.R;

import java.util.List;

import app.core.VirusInfo;

/** The apps today's security scan listed: the packages of the lists its caller hands in. */
public class ScanAntivirusRiskActivity extends SimplePageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.virus_risk_title;
    }

    @Override
    protected CharSequence getMessage() {
        StringBuilder names = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        // Every List-valued extra is read, whatever its key, and each of its items is cast to
        // VirusInfo; extras that are not lists are skipped.
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof List) {
                for (Object item : (List<?>) extras.get(key)) {
                    names.append(((VirusInfo) item).packageName).append('\n');
                }
            }
        }
        // A StringBuilder is a CharSequence, so it is returned as is, trailing newline included.
        return names;
    }
}
