/*
 * Shows one of two bundled HTML pages in a WebView, chosen by the "protocol" string extra, which
 * also becomes the screen title.
 */
package cn.bramevan.bramevan.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import cn.bramevan.bramevan.R;

public class ProtocolActivity extends BaseActivity{
    private WebView protocol_wb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initWidget();
    }

    public void initWidget() {
        protocol_wb = (WebView) findViewById(R.id.protocol_wb);
        String protocol = getIntent().getStringExtra("protocol");
        setTitle(protocol);
        showBack();
        // Any other value, including a missing extra, loads the privacy page.
        if ("用户协议".equals(protocol)) {
            protocol_wb.loadUrl("file:///android_asset/compact.html");
        } else {
            protocol_wb.loadUrl("file:///android_asset/privacy.html");
        }
    }
}
