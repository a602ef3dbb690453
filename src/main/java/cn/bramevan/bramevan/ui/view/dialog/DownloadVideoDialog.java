/*
 * Shows a dialog of up to three quality choices for downloading the given AudioModel and reports
 * the user's pick to the caller's Handler. The four-argument constructor stores the handler and
 * model. onCreate inflates the layout, registers this dialog as the radio group's listener and
 * hides each radio button whose URL on the model is empty. Each checked change posts a message
 * with what 8 and a "checkTag" int in its data bundle.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;

public class DownloadVideoDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {
    /**
     * Both this handler and audioModel are set only by the four-argument constructor, and onCreate
     * and onCheckedChanged use them, so the dialog must be built that way.
     */
    private Handler mHandler;
    private RadioButton btnLarge;
    private RadioButton btnMiddle;
    private RadioButton btnSmall;
    private AudioModel audioModel;

    public DownloadVideoDialog(Context context) {
        super(context);
    }


    public DownloadVideoDialog(Context context, int theme, Handler handler, AudioModel audioModel) {
        super(context, theme);
        this.mHandler = handler;
        this.audioModel = audioModel;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.download_dialog);
        this.setCanceledOnTouchOutside(true);
        RadioGroup radioderGroup = (RadioGroup) findViewById(R.id.down_video_quality_radiogroup);
        radioderGroup.setOnCheckedChangeListener(this);
        btnLarge = (RadioButton) findViewById(R.id.down_btn_large);
        btnMiddle = (RadioButton) findViewById(R.id.down_btn_middle);
        btnSmall = (RadioButton) findViewById(R.id.down_btn_small);
        showCheckBox(audioModel);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The ids map as middle to 0, small to 1 and large to 2, so the tag is not in size order;
        // tapping the large button sends what 8 with checkTag 2, and any other id sends nothing.
        Message msg = new Message();
        msg.what = 8;
        Bundle b = new Bundle();
        switch (checkedId) {
            case R.id.down_btn_middle:
                b.putInt("checkTag", 0);
                msg.setData(b);
                mHandler.sendMessage(msg);
                break;
            case R.id.down_btn_small:
                b.putInt("checkTag", 1);
                msg.setData(b);
                mHandler.sendMessage(msg);
                break;
            case R.id.down_btn_large:
                b.putInt("checkTag", 2);
                msg.setData(b);
                mHandler.sendMessage(msg);
                break;
        }

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a model with only a small URL shows just the
     * small button and hides the other two.
     */
    private void showCheckBox(AudioModel aModel) {
        if(!TextUtils.isEmpty(aModel.getUrl_middle())){
            btnMiddle.setVisibility(View.VISIBLE);
        }else{
            btnMiddle.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(aModel.getUrl_large())){
            btnLarge.setVisibility(View.VISIBLE);
        }else{
            btnLarge.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(aModel.getUrl_small())){
            btnSmall.setVisibility(View.VISIBLE);
        }else{
            btnSmall.setVisibility(View.GONE);
        }


    }
}
