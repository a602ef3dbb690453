/*
 * Shows a user agreement in a WebView, titled with the "protocol" Intent extra, which also selects
 * the page to load.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.os.Bundle;
import android.webkit.WebView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;

/**
 * 用户协议
 */

public class ProtocolActivity extends BaseActivity {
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
		showBackButton();

		// The registration-agreement and privacy titles load bundled asset pages; any other title,
		// including a missing extra, loads the remote page.
		if ("用户注册协议".equals(protocol)) {
			protocol_wb.loadUrl("file:///android_asset/compact.html");
		} else if ("隐私协议".equals(protocol)) {
			protocol_wb.loadUrl("file:///android_asset/privacy.html");
		} else {
			protocol_wb.loadUrl("http://www.kidsapp.example/watch.html");
		}
	}
}
