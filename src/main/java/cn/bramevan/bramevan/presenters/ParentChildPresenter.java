/*
 * Loads the parent-child course page. refreshView fires four requests, for suggested content, a
 * banner, parent-child classes and new classes, each tied to its own request name and the current
 * user's uid. Each response is handed to a matching show method on the attached view. The
 * presenter itself acts as the banner callback and as the string callback for the new-classes
 * request, while the other two requests use anonymous callbacks. A view must be attached before
 * any request method runs, since each one reads its context; callbacks that touch the view check
 * for a detached view first.
 */
package cn.bramevan.bramevan.presenters;

import cn.bramevan.bramevan.base.contract.ParentChildContract;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.NewClassBean;
import cn.bramevan.bramevan.bean.postjsonconstant.SchoolBannerBean;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.deprecated.BannerServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.quavanex.utils.JsonKitty;

import java.util.List;

public class ParentChildPresenter implements ParentChildContract.Presenter ,BannerServer.BannerCallBack, IHttpStringCallback{

    private ParentChildContract.View view;
    @Override
    public void attachView(ParentChildContract.View vm) {
        view = vm;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void refreshView() {

        getContentData();
        getBannerData();
        getParentData();
        getNewData();
    }

    @Override
    public void getContentData() {
        AccoutServer accoutServer = new AccoutServer();
        // The uid is concatenated onto an empty string so it is passed as text.
        GetPostJson getPostJson = new GetPostJson("get_course_suggest",""+ UserManager.getInstance().getUserInfo().getUid());
        accoutServer.newPhpPost(view.getCotext(), getPostJson.getJson(), new IHttpBusinessPhpDataCallback<SchoolBannerBean>() {
            @Override
            public void onFailure(int i, String s) {
                // Only this request reports failure to the view; the parent-child and new-class
                // requests ignore failures.
                if (view == null) {
                    return;
                }
                view.stateError();
            }

            @Override
            public void onSuccess(int i, IHttpResponseBusinessData<SchoolBannerBean> httpResponseBusinessData) {

                if (view == null) {
                    return;
                }
                // The business object arrives already typed as SchoolBannerBean, so no JSON
                // parsing happens here, unlike the two string-based requests.
                SchoolBannerBean schoolBean = httpResponseBusinessData.businessData();
                view.showContent(schoolBean.getData().getList());
            }
        });
    }

    @Override
    public void getBannerData() {
        // Results come back through success() below, since this presenter is the BannerCallBack.
        BannerServer.getBannerData(view.getCotext(), "twoLevelVod", this);
    }

    @Override
    public void getParentData(){
        AccoutServer accoutServer = new AccoutServer();
        GetPostJson getPostJson = new GetPostJson("get_course_suggest_qinzi",""+ UserManager.getInstance().getUserInfo().getUid());
        accoutServer.newPhpPost(view.getCotext(), getPostJson.getJson(), new IHttpStringCallback() {
            @Override
            public void onSuccess(int i, IHttpResponseStringData httpResponseStringData) {

                // A null body, or a null result from JsonKitty, leaves the view unchanged.
                String responseString = httpResponseStringData.getData();
                if (responseString != null) {
                    NewClassBean newHomeBean = JsonKitty.fromJson(responseString, NewClassBean.class);
                    if (newHomeBean != null && view != null) {
                        view.showParentClass(newHomeBean.data.list);
                    }

                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    @Override
    public void getNewData(){
        AccoutServer accoutServer = new AccoutServer();
        GetPostJson getPostJson = new GetPostJson("get_course_suggest_xinke",""+ UserManager.getInstance().getUserInfo().getUid());
        // Passing this routes the response to onSuccess below, which shows it as new classes.
        accoutServer.newPhpPost(view.getCotext(), getPostJson.getJson(), this);
    }

    @Override
    public void success(List<BannerModel> list) {
        if (view == null) {
            return;
        }
        view.showBanner(list);
    }

    /**
     * Failures of the new-class request are ignored.
     */
    @Override
    public void onFailure(int httpStatusCode, String errorMsg) {

    }

    @Override
    public void onSuccess(int httpStatusCode, IHttpResponseStringData httpResponseStringData) {

        String responseString = httpResponseStringData.getData();
        if (responseString != null) {
            // Same parsing as the parent-child request, but the list goes to showNewClass.
            NewClassBean newHomeBean = JsonKitty.fromJson(responseString, NewClassBean.class);
            if (newHomeBean != null && view != null) {
                view.showNewClass(newHomeBean.data.list);
            }

        }
    }
}
