/*
 * Adds nothing; behaves exactly like AppManagerActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.AppManagerActivity;

public class JpWFAppManagerActivity extends AppManagerActivity {
}
