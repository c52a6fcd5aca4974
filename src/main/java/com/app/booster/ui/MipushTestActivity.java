/*
 * Handles a tapped push notification. The message body from the intent is shown in a text view,
 * then the screen closes and a web screen opens with the message's title and URL.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.booster.R;
import com.umeng.message.UmengMessageService;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import app.core.AdLogger;
import app.core.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushTestActivity extends UmengNotifyClickActivity {

  private static String logTag = StringDecoder.decode("");

  private TextView messageView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mipush);
    messageView = (TextView) findViewById(R.id.mipushTextView);
  }

  @Override public void onMessage(Intent intent) {
    super.onMessage(intent);
    try {
      String body = intent.getStringExtra(UmengMessageService.EXTRA_BODY);
      // The body is parsed before the empty check, so a body that is not valid JSON ends in the
      // catch and nothing is shown.
      UMessage msg = new UMessage(new JSONObject(body));

      AdLogger.log(logTag, StringDecoder.decode("") + body);
      if (!TextUtils.isEmpty(body)) {
        //显示消息内容
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // finish is called before the web screen starts, and this activity is still used as
            // the launching context.
            messageView.setText(body);
            finish();
            MyPushWebActivity.startWebViewActivity(MipushTestActivity.this, msg.title, msg.url);
          }
        });
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
