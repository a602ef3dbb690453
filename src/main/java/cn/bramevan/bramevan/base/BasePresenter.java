/*
 * Presenter contract: attach a view, refresh its data, then detach.
 */
package cn.bramevan.bramevan.base;

public interface BasePresenter<T extends BaseView> {
    // 获取界面的数据
    void refreshView();

    // 绑定view
    void attachView(T view);

    // 解除绑定
    void detachView();

}
