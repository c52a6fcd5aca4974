package com.app.booster.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

/**
 * The plain screens that the first commit opens but does not hold (about, battery saver, the
 * security scan and its results): a title bar with a back button, and what the screen says.
 */
public abstract class SimplePageActivity extends BaseActivity {

    protected abstract int getTitleRes();

    protected abstract CharSequence getMessage();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_page);
        ((TextView) findViewById(R.id.title_text)).setText(getTitleRes());
        ((TextView) findViewById(R.id.page_message)).setText(getMessage());
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }
}
