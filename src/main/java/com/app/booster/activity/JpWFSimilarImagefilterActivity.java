/*
 * Adds nothing; behaves exactly like SimilarImagefilterActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.similar_image.SimilarImagefilterActivity;

public class JpWFSimilarImagefilterActivity extends SimilarImagefilterActivity {
}
