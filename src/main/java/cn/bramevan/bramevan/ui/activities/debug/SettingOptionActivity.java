package cn.bramevan.bramevan.ui.activities.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.ServiceUrls;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.StartActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;

/**
 * Hidden environment options, opened by quick taps on the version line of AboutBramevanActivity
 * (clickable on "staging" channels only): the service address and the account address the
 * requests go to. Saving sets them through ServiceUrls and the HttpEngine, then starts over at
 * StartActivity in a new task so the app reloads from the chosen server. The choice lasts as long as the process.
 */
public class SettingOptionActivity extends BaseActivity implements View.OnClickListener {

    private EditText baseUrlEdit;
    private EditText accountUrlEdit;
    private CustomTextView saveTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_option);
        initWidget();
    }

    private void initWidget() {
        baseUrlEdit = (EditText) findViewById(R.id.base_url_edit);
        accountUrlEdit = (EditText) findViewById(R.id.account_url_edit);
        saveTv = (CustomTextView) findViewById(R.id.saveTv);
        saveTv.setOnClickListener(this);
        setTitle("环境设置");
        showBackButton();

        baseUrlEdit.setText(ServiceUrls.getBaseUrl(this));
        accountUrlEdit.setText(ServiceUrls.getAccountUrl(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveTv:
                String baseUrl = baseUrlEdit.getText().toString().trim();
                String accountUrl = accountUrlEdit.getText().toString().trim();
                ServiceUrls.setBaseUrl(this, baseUrl);
                ServiceUrls.setAccountUrl(this, accountUrl);
                HttpEngine.getInstance().setBaseUrl(baseUrl);
                // A new task in place of every screen: the splash, which runs only as its task's
                // root, starts the app over.
                startActivity(new Intent(this, StartActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
        }
    }
}
