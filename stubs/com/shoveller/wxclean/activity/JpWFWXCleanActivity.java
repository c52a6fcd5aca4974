package com.shoveller.wxclean.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for another program's WeChat clean screen (outside code): a plain screen with its name. */
public class JpWFWXCleanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(getClass().getSimpleName());
        setContentView(name);
    }
}
