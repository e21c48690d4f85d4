/*
 * Shows a back button, a title and a WebView that loads a URL; the title and URL come from the
 * extras that launch sets. launch adds no new-task flag, so its ctx should be an activity context.
 */
package com.miravia.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.core.upgrade.BackClickListener;

/**
 * Shows a titled web page (user agreement, privacy policy); back_tv closes it.
 */
public class WebviewActivity extends BaseActivity {

    public static void launch(Context ctx, String title, String url) {
        Intent intent = new Intent(ctx, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Closing the screen is left to BackClickListener, which receives this activity.
        findViewById(R.id.back_tv).setOnClickListener(new BackClickListener(this));
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
    }
}
