/*
 * Runs a fixed start-up order for MVP screens: layout first, then view binding (which needs the
 * layout), then the subclass creates mPresenter, which is attached when not null, and only then
 * initEventAndData. On destroy the presenter is detached before the views are unbound.
 */
package cn.bramevan.bramevan.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.ui.activities.common.BaseActivity;

/**
 * MVP 基类：设置布局、绑定视图、创建并绑定 Presenter，再交给子类初始化。
 * 页面跳转、标题栏、搜索、返回键、迷你播放器等公共操作来自 BaseActivity。
 */
public abstract class SimpleActiviy<T extends BasePresenter> extends BaseActivity implements BaseView {

    /**
     * May stay null; attach and detach both check for that first.
     */
    protected T mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initEventAndData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
