/*
 * Shows a single toggle for saving while listening. Its state is read with
 * SharedPreferencesUtils.getIsCache and written back with isCache on every change, and the label
 * text is updated to match.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.SharedPreferencesUtils;

/**
 * 边听边存开关设置
 */
public class ListeningToSaveActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ToggleButton tbPush;// 边听边存
    private CustomTextView pushTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_mine_listening_to_save);
        initWidget();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        this.setTitle("边听边存");
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        LinearLayout backLy = (LinearLayout) findViewById(R.id.backLy);
        backLy.setVisibility(View.VISIBLE);
        backLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns result code 1 to the caller before closing.
                setResult(1);
                finish();
            }
        });
        pushTv = (CustomTextView) findViewById(R.id.push_to_saveTv);
        tbPush = (ToggleButton) findViewById(R.id.tb_push_to_save);
        // The listener is attached before the stored value is applied, so a differing stored value
        // fires onCheckedChanged and sets the label. If the value already matches the toggle,
        // setChecked does not notify and the label keeps its layout text.
        tbPush.setOnCheckedChangeListener(this);

        tbPush.setChecked(SharedPreferencesUtils.getIsCache(this));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tb_push_to_save:
                // Each change is saved at once; the label names the action the next tap would
                // take.
                if (isChecked) {
                    pushTv.setText("关闭边下边播");
                    SharedPreferencesUtils.isCache(this, isChecked);
                } else {
                    pushTv.setText("打开边下边播");
                    SharedPreferencesUtils.isCache(this, isChecked);
                }
                break;

            default:
                break;
        }

    }
}
