/*
 * Adds nothing; behaves exactly like ScanAntivirusActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.ScanAntivirusActivity;

public class JpWFScanAntivirusActivity extends ScanAntivirusActivity {
}
