/*
 * Requests one list of suggestions for a fixed type, given at construction, and shows either the
 * list or an error on the attached view. Only a single page is used: getMoreHomeData does nothing,
 * and refreshView just repeats getHomeData.
 */
package cn.bramevan.bramevan.presenters;

import cn.bramevan.bramevan.base.contract.TimeContract;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.TimeBean;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.util.cache.UserManager;

public class TimePresenter implements TimeContract.Presenter, IHttpBusinessPhpDataCallback<TimeBean> {

    private TimeContract.View view;
    private int page = 1;
    private String type;

    public TimePresenter(String type) {
        this.type = type;
    }

    @Override
    public void getHomeData() {
        page = 1;
        AccoutServer accoutServer = new AccoutServer();
        // The constructor's type goes in as the third request field, after the request name and
        // the uid as text.
        GetPostJson getPostJson = new GetPostJson("get_index_suggest_nav", "" + UserManager.getInstance().getUserInfo().getUid(), type);
        accoutServer.newPhpPost(view.getCotext(), getPostJson.getJson(), this);
    }

    @Override
    public void getMoreHomeData() {

    }

    @Override
    public void attachView(TimeContract.View vm) {
        view = vm;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void refreshView() {
        getHomeData();
    }

    /**
     * Runs as the callback for getHomeData; if the view has been detached, the result is
     * discarded.
     */
    @Override
    public void onSuccess(int i, IHttpResponseBusinessData<TimeBean> httpResponseBusinessData) {
        if (view == null) {
            return;
        }
        TimeBean homeMoreBean = httpResponseBusinessData.businessData();

        // A response counts as success only when err_code is 0; any other code shows the error
        // state, the same as a transport failure.
        if (homeMoreBean.err_code == 0) {
            view.showContent(homeMoreBean.data.list);
        } else {
            view.stateError();
        }
    }

    @Override
    public void onFailure(int i, String s) {
        if (view != null) {
            view.stateError();
        }
    }
}
