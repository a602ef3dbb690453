/*
 * Runs after a user logs in. It sends any collected songs stored locally to the server through
 * RequestHelper.addCollections, then reassigns play-history records that belong to no user to the
 * current user.
 */
package cn.bramevan.bramevan.util.cache;

import android.app.Activity;

import cn.bramevan.bramevan.dao.MusicCollectionDao;
import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.List;

/**
 * 用户登录帮助类
 */
public class UserHelper {

    /**
     * 用户登录回来会回调该方法
     * 如果用户之前的历史下载收藏信息
     * 到用户级别的进行处理
     * add 1. 收藏 2.历史
     *
     * @param activity
     */
    public static void onLogin(Activity activity) {
        MusicCollectionDao collectionDao = new MusicCollectionDao();
        List<AudioModel> collections = collectionDao.getSongs();
        // With a null or empty list no request is sent, but the history update below still runs.
        if (collections != null && collections.size() > 0) {//说明本地有收藏
            RequestHelper.addCollections(activity, collections, true);//同步本地收藏至服务器
        }
        MusicHistoryDao mMusicHistoryDao = new MusicHistoryDao();
        mMusicHistoryDao.updateNoUserSongsToCurrentUser();
    }
}
