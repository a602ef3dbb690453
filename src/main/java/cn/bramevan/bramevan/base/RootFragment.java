/*
 * Fragment base with the same main and error switching as the activity version, working on the
 * fragment's root view. initEventAndData only acts once getView() is non-null; each time it does,
 * it re-reads view_main and its parent and resets the flags, so the view starts in the main state
 * and the error layout is inflated again when needed. Unlike the activity, tapping request_tv both
 * asks the presenter to refresh and immediately returns to the main view.
 */
package cn.bramevan.bramevan.base;

import android.view.View;
import android.view.ViewGroup;

import cn.bramevan.bramevan.R;

public abstract class RootFragment<T extends BasePresenter> extends SimpleFragment<T> {


    private static final int STATE_MAIN = 0;
    private static final int STATE_ERROR = 2;
    private View viewError;
    private ViewGroup viewMain;
    private int currentState = STATE_MAIN;//当前状态
    private ViewGroup mParent;
    private boolean isErrorViewAdded = false;


    @Override
    protected void initEventAndData() {
        if(getView()!=null){
            viewMain = (ViewGroup) getView().findViewById(R.id.view_main);
            if(viewMain == null){
                throw new IllegalStateException("The subclass of Fragment must contain a View named 'view_main'");
            }
            if(!(viewMain.getParent() instanceof ViewGroup)){
                throw new IllegalStateException("view_main's ParentView  Must be  a  ViewGroup");
            }
            mParent = (ViewGroup) viewMain.getParent();
            // Reset so the error layout is inflated into the current parent instead of reusing one
            // from an earlier view.
            isErrorViewAdded = false;
            currentState = STATE_MAIN;
        }

    }

    @Override
    public void stateError() {
        if (currentState != STATE_ERROR) {
            if(!isErrorViewAdded){
                isErrorViewAdded = true;
                // With a non-null root, inflate attaches the layout and returns the root itself,
                // so view here is mParent.
                View view = View.inflate(context, R.layout.activity_no_net, mParent);
                viewError = view.findViewById(R.id.activity_no_net);
                //监听错误时，点击刷新
                view.findViewById(R.id.request_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.refreshView();
                        stateMain();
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
    //隐藏当前页面控件
    private void hideCurrentView(){
        switch (currentState) {
            case STATE_MAIN:
                // viewMain stays null if initEventAndData ran before the view existed, hence the
                // check.
                if(viewMain!=null)viewMain.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                if(viewError!=null)viewError.setVisibility(View.GONE);
                break;
        }
    }

}
