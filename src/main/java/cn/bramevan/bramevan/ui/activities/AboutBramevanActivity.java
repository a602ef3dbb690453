/*
 * Shows the about screen and opens ProtocolActivity for the user agreement or the privacy policy,
 * depending on which row was tapped.
 */
package cn.bramevan.bramevan.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.RotateTextView;

/**
 * 关于宝贝家
 * 
 */
public class AboutBramevanActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout compact_layout;// 用户协议
	private RelativeLayout privacy_layout;// 隐私协议
	private RotateTextView versionTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_bramevan);
		// initWidget must run after setContentView because it looks up views in that layout.
		initWidget();
	}

	private void initWidget() {
		compact_layout = (RelativeLayout) findViewById(R.id.compact_layout);
		privacy_layout = (RelativeLayout) findViewById(R.id.privacy_layout);
		versionTv = (RotateTextView) findViewById(R.id.versionTv);
		compact_layout.setOnClickListener(this);
		privacy_layout.setOnClickListener(this);
		setTitle("关于宝贝家");
		showBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.compact_layout://用户协议
			// The "protocol" extra and its values match the agreement links in BabyInfoActivity.
			Bundle bundle1 = new Bundle();
			bundle1.putString("protocol", "用户协议");
			showActivity(this,ProtocolActivity.class,bundle1);
			break;
		case R.id.privacy_layout://隐私协议
			Bundle bundle2 = new Bundle();
			bundle2.putString("protocol", "隐私协议");
			showActivity(this,ProtocolActivity.class,bundle2);
			break;

		default:
			break;
		}
	}
}
