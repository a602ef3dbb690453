/*
 * View contract a presenter drives: supplies a Context and shows a loading, main or error state.
 */
package cn.bramevan.bramevan.base;

import android.content.Context;

public interface BaseView {

    // 返回自己的上下文，如果是fragment返回context，activity返回this
    Context getCotext();

    // 显示正在加载
    void stateLoading();

    // 显示正常界面
    void stateMain();

    // 显示错误界面
    void stateError();
}
