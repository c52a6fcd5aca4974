/*
 * Adds nothing; behaves exactly like ScanAntivirusRiskActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.ScanAntivirusRiskActivity;

public class JpWFScanAntivirusRiskActivity extends ScanAntivirusRiskActivity {
}
