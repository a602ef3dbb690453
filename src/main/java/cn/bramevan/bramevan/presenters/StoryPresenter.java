/*
 * Loads a paged story feed and a banner for a view. getHomeData resets to page 1 and
 * getMoreHomeData asks for the next page. Both pass this presenter as the callback, so onSuccess
 * uses the current page to decide between replacing and appending content. onSuccess flattens the
 * server's sections into one list of HomeModel rows, inserting or merging section headers
 * according to their show_bigimg value. It then gives each row a left or right direction before
 * handing the list to the view.
 */
package cn.bramevan.bramevan.presenters;

import android.text.TextUtils;

import cn.bramevan.bramevan.base.contract.HomeContract;
import cn.bramevan.bramevan.bean.HomeMoreBean;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.network.callbacks.IHttpStringCallback;
import cn.bramevan.bramevan.network.deprecated.BannerServer;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.util.Trace;

import com.quavanex.utils.JsonKitty;

import java.util.ArrayList;
import java.util.List;

public class StoryPresenter implements HomeContract.Presenter, BannerServer.BannerCallBack, IHttpStringCallback {

    private HomeContract.View view;
    /**
     * Page counter shared by the requests and onSuccess; 1 means a fresh load.
     */
    private int page = 1;

    @Override
    public void getHomeData() {
        page = 1;
        RequestHelper.requestStoryData(view.getCotext(), this, page);
    }

    @Override
    public void getMoreHomeData() {
        // Pre-increment, so after page 1 the request goes out for page 2.
        RequestHelper.requestStoryData(view.getCotext(), this, ++page);
    }

    @Override
    public void getBannerData() {
        BannerServer.getBannerData(view.getCotext(), "vod", this);
    }

    @Override
    public void attachView(HomeContract.View vm) {
        view = vm;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void refreshView() {
        getBannerData();
        getHomeData();
    }

    @Override
    public void success(List<BannerModel> list) {
        if (view != null) {
            view.showBanner(list);
        }
    }

    /**
     * Any failure of a story request puts the view in its error state.
     */
    @Override
    public void onFailure(int httpStatusCode, String errorMsg) {
        if (view != null) {
            view.stateError();
        }
    }

    @Override
    public void onSuccess(int httpStatusCode, IHttpResponseStringData httpResponseStringData) {

        if (view == null) {
            return;
        }
        String responseString = httpResponseStringData.getData();
        Trace.gger(responseString, "onSuccess:");
        Trace.i("-----","onSuccess:*********"+responseString);
        // Content reaches the view only when err_code is 0 and at least one section is returned;
        // other responses leave the view as it was.
        if (httpResponseStringData.string() != null) {

            HomeMoreBean newHomeBean = JsonKitty.fromJson(responseString, HomeMoreBean.class);


            if (newHomeBean != null && newHomeBean.err_code == 0 && newHomeBean.data.list.size() > 0) {

                List<HomeModel> listSecond = new ArrayList<>();
                for (int i = 0; i < newHomeBean.data.list.size(); i++) {

                    // Sections with show_bigimg 2 merge their title and description into their
                    // first item, which is flagged 2; an empty section instead gets a standalone
                    // header row flagged 5.
                    if (newHomeBean.data.list.get(i).show_bigimg == 2){

                        if(newHomeBean.data.list.get(i).list_each.size()>0){

                            newHomeBean.data.list.get(i).list_each.get(0).setSdesc(newHomeBean.data.list.get(i).desc);
                            newHomeBean.data.list.get(i).list_each.get(0).setStitle(newHomeBean.data.list.get(i).title);
                            newHomeBean.data.list.get(i).list_each.get(0).setShow_bigimg(2);
                            Trace.i("-----","onSuccess:*********++++++++++"+newHomeBean.data.list.get(i).list_each.get(0).getShow_bigimg());
                        }else {
                            HomeModel homeModel = new HomeModel();
                            homeModel.setSdesc(newHomeBean.data.list.get(i).desc);
                            homeModel.setStitle(newHomeBean.data.list.get(i).title);
                            homeModel.setShow_bigimg(5);
                            listSecond.add(homeModel);
                        }

                    } else if (newHomeBean.data.list.get(i).show_bigimg == 1) {
                        HomeModel homeModel = new HomeModel();
                        homeModel.setSdesc(newHomeBean.data.list.get(i).desc);
                        homeModel.setStitle(newHomeBean.data.list.get(i).title);
                        homeModel.setShow_bigimg(1);
                        listSecond.add(homeModel);
                        if (newHomeBean.data.list.get(i).list_each.size() > 0) {
                            Trace.i("-----","onSuccess:*********++++++++++1111+***"+newHomeBean.data.list.get(i).list_each.get(0).getShow_bigimg());
                        }

                    }
                    // Items are added for every section, including the first item that was just
                    // given the header fields.
                    listSecond.addAll(newHomeBean.data.list.get(i).list_each);
                }
                // Directions start at index 1, so the first row keeps whatever direction it
                // arrived with. A row after a header (flag 2 or a non-empty title) is L; otherwise
                // it flips its predecessor. Example: header, a, b, c with untitled items gives
                // a=L, b=R, c=L, and the item after the next header is L again.
                for (int i = 1; i < listSecond.size(); i++) {
                    if (listSecond.get(i - 1).getShow_bigimg() == 2 || !TextUtils.isEmpty(listSecond.get(i - 1).getStitle())) {
                        listSecond.get(i).setDirection("L");
                        continue;
                    }
                    if (listSecond.get(i - 1).getDirection().equals("L")) {
                        listSecond.get(i).setDirection("R");
                    } else {
                        listSecond.get(i).setDirection("L");
                    }

                }
                // A page above 1 means a load-more response, so rows are appended rather than
                // replacing the list.
                if (page > 1) {
                    view.showMoteContent(listSecond);
                } else {
                    view.showContent(listSecond);
                }
                // The footer state is set from the server's hasMore flag on every page shown.
                view.showFootViewState(newHomeBean.data.hasMore);
            }
        }
    }
}
