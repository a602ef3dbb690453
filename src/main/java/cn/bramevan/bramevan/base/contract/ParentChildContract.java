/*
 * Contract for a screen with four separately loaded sections: main content, banners, new classes
 * and parent classes, each fetched by its own presenter method and shown by a matching view
 * method.
 */
package cn.bramevan.bramevan.base.contract;

import cn.bramevan.bramevan.base.BasePresenter;
import cn.bramevan.bramevan.base.BaseView;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.network.response.dto.BannerModel;

import java.util.List;

public interface ParentChildContract {
    //代表V层需要实现的功能,view最重要的方法就是显示数据
    interface View extends BaseView{
        void showContent(List<HomeModel> list);
        void showBanner(List<BannerModel> bannerModels);
        void showNewClass(List<HomeModel> list);
        void showParentClass(List<HomeModel> list);
    }
    //P层需要实现的功能,最重要的是要从M层获取数据
    interface Presenter extends BasePresenter<View>{

        void getContentData();
        void getNewData();
        void getParentData();
        void getBannerData();

    }

}
