/*
 * Activity base that swaps the layout's view_main content for a no-network error view, inflated on
 * first use, and back again. initEventAndData must run first: it finds view_main and records its
 * parent, which later hosts the error layout. stateError and stateMain both hide whatever
 * currentState says is showing, update currentState, then make their own view visible, so a
 * repeated call for the current state does nothing. A tap on the error view's request_tv asks the
 * presenter to refresh.
 */
package cn.bramevan.bramevan.base;

import android.view.View;
import android.view.ViewGroup;

import cn.bramevan.bramevan.R;

/**
 * 正常-状态：显示正常界面
 * 错误-状态：网络错误或服务器数据有误
 */
public abstract class RootActivity<T extends BasePresenter> extends SimpleActiviy<T> {


    /**
     * State codes; only these two are ever stored in currentState.
     */
    private static final int STATE_MAIN = 0;
    private static final int STATE_ERROR = 2;
    private View viewError;
    private ViewGroup viewMain;
    private int currentState = STATE_MAIN;
    private ViewGroup mParent;
    /**
     * Set once and never reset, so the error layout is added to mParent at most once per activity.
     */
    private boolean isErrorViewAdded = false;


    @Override
    protected void initEventAndData() {
        viewMain = (ViewGroup) findViewById(R.id.view_main);
        if(viewMain == null){
            throw new IllegalStateException("The subclass of Fragment must contain a View named 'view_main'");
        }
        // The error layout is inflated into this parent, so it must be a ViewGroup that sits
        // beside view_main.
        if(!(viewMain.getParent() instanceof ViewGroup)){
            throw new IllegalStateException("view_main's ParentView  Must be  a  ViewGroup");
        }
        mParent = (ViewGroup) viewMain.getParent();

    }

    @Override
    public void stateError() {
        if (currentState != STATE_ERROR) {
            //初始化ErrorView,只需要add一次就行
            if(!isErrorViewAdded){
                isErrorViewAdded = true;
                View.inflate(context, R.layout.activity_no_net, mParent);
                viewError = mParent.findViewById(R.id.activity_no_net);
                //监听错误时，点击刷新
                mParent.findViewById(R.id.request_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.refreshView();
                    }
                });

            }
            hideCurrentView();
            currentState = STATE_ERROR;
            viewError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stateMain() {
        if (currentState != STATE_MAIN) {
            hideCurrentView();
            currentState = STATE_MAIN;
            viewMain.setVisibility(View.VISIBLE);
        }
    }

    private void hideCurrentView(){
        switch (currentState) {
            case STATE_MAIN:
                viewMain.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                if(viewError!=null)viewError.setVisibility(View.GONE);
                break;
        }
    }


}
