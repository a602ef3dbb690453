/*
 * Home screen contract: the presenter loads a first page, further pages and banners, and the view
 * shows each of them plus a footer state given as an int.
 */
package cn.bramevan.bramevan.base.contract;

import cn.bramevan.bramevan.base.BasePresenter;
import cn.bramevan.bramevan.base.BaseView;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.network.response.dto.BannerModel;

import java.util.List;

public interface HomeContract {
    //代表V层需要实现的功能,view最重要的方法就是显示数据
    interface View extends BaseView{
        void showContent(List<HomeModel> list);
        /**
         * Receives the items from further pages, separately from showContent.
         */
        void showMoteContent(List<HomeModel> list);
        void showBanner(List<BannerModel> bannerModels);
        void showFootViewState(int state);


    }
    //P层需要实现的功能,最重要的是要从M层获取数据
    interface Presenter extends BasePresenter<View>{
        void getHomeData();
        void getMoreHomeData();
        void getBannerData();

    }

}
