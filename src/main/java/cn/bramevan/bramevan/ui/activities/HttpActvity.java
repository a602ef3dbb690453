/*
 * Lets the user pick which server the app talks to: each of the two labels sets the static
 * HttpRequest.BASE_URL to a different endpoint, then opens StartActivity and closes this screen.
 * Requests that build on that base URL after the choice use it, because the field is static.
 */
package cn.bramevan.bramevan.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.HttpRequest;

public class HttpActvity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_http_actvity);
        TextView http_api = (TextView) findViewById(R.id.http_api);
        TextView http_5 = (TextView) findViewById(R.id.http_5);
        http_api.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest.BASE_URL="http://api.service.example/ugateway/restapi/v1";
                showActivity(HttpActvity.this,StartActivity.class);
                finish();
            }
        });
        http_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest.BASE_URL="http://172.17.11.5:8888/ugateway/restapi/v1";
                showActivity(HttpActvity.this,StartActivity.class);
                finish();
            }
        });

    }
}
