/*
 * Adds nothing; behaves exactly like CpuCoolActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.CpuCoolActivity;

public class JpWFCpuCoolActivity extends CpuCoolActivity {
}
