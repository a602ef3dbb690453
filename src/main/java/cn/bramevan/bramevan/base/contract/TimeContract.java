/*
 * Audio list contract: the presenter fetches a first page and more pages of AudioModel items, and
 * the view shows them plus a footer state given as an int.
 */
package cn.bramevan.bramevan.base.contract;

import cn.bramevan.bramevan.base.BasePresenter;
import cn.bramevan.bramevan.base.BaseView;
import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

public interface TimeContract {
    //代表V层需要实现的功能,view最重要的方法就是显示数据
    interface View extends BaseView{
        void showContent(List<AudioModel> list);
        void showMoteContent(List<AudioModel> list);
        void showFootViewState(int state);

    }
    //P层需要实现的功能,最重要的是要从M层获取数据
    interface Presenter extends BasePresenter<View>{
        void getHomeData();
        void getMoreHomeData();

    }

}
