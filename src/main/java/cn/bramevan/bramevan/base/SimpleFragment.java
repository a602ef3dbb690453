/*
 * Splits fragment start-up across two callbacks. onCreateView only inflates the layout, without
 * attaching it to the container, and keeps it in mView. onViewCreated binds views, lets the
 * subclass create mPresenter, attaches it when not null and then calls initEventAndData.
 * onDestroyView detaches and unbinds; since initPresenter runs on every onViewCreated, a fragment
 * whose view is rebuilt calls it again each time.
 */
package cn.bramevan.bramevan.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;

/**
 * MVP 基类：加载布局、绑定视图、创建并绑定 Presenter，再交给子类初始化。
 * 页面跳转、迷你播放器、加载框等公共操作来自 BaseFragment。
 */
public abstract class SimpleFragment<T extends BasePresenter> extends BaseFragment implements BaseView {

    /**
     * May stay null; attach and detach both check for that first.
     */
    protected T mPresenter;
    /**
     * The root view inflated from getLayoutId().
     */
    protected View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // getView() is set by now, which RootFragment.initEventAndData needs.
        initEventAndData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        ButterKnife.unbind(this);
    }

    /**
     * 创建 mPresenter
     */
    protected abstract void initPresenter();

    /**
     * 布局 id
     */
    protected abstract int getLayoutId();

    /**
     * 视图已绑定、Presenter 已 attach 之后调用
     */
    protected abstract void initEventAndData();
}
