/*
 * Refreshes the stored details of downloaded audio by asking the server to check them again.
 * onUpdateDownload reads all downloaded AudioModel entities and posts their ids as a JSON array to
 * /audio/verify.htm. It then writes each returned model back through the same DownloadEntityHelper
 * on a new background thread. Failures are only logged and leave local records unchanged.
 */
package cn.bramevan.bramevan.pay.managers;

import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.pay.interfaces.IUpdateLocalDownloadListener;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

import git.dzc.downloadmanagerlib.download.DownloadEntityHelper;

import java.util.List;

import org.json.JSONArray;

public class UpdateLocalDownloadListener implements IUpdateLocalDownloadListener {

    private DownloadEntityHelper<AudioModel> downloadEntityHelper = new DownloadEntityHelper<>(AudioModel.class);

    @Override
    public void onUpdateDownload() {
        updateDownloadHistory();
    }

    private void updateDownloadHistory() {
        List<AudioModel> songs = downloadEntityHelper.getDownloadedEntities();
        // An empty or missing download list sends no request at all.
        if (!Utils.isListNull(songs)) {
            requestAudioVerify(songs);
        }

    }


    /**
     * 发送请求更新音频权限
     *
     * @param songs
     */
    private void requestAudioVerify(final List<AudioModel> songs) {
        // The id array is serialized to a string and sent as the single ids JSON parameter.
        JSONArray jsonArray = Utils.beansIdJSONArray(songs);
        HttpEngine.post("/audio/verify.htm")
                .addJsonParam("ids", jsonArray.toString())
                .execute(new IHttpBusinessDataCallback<ResponseModel<List<AudioModel>>>() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<AudioModel>>> responseData) {
                        ResponseModel<List<AudioModel>> responseModel = responseData.businessData();
                        if (responseModel != null) {
                            final List<AudioModel> songs = responseModel.getEntity();
                            // A null response body or an empty entity list leaves the database
                            // untouched.
                            if (!Utils.isListNull(songs)) {
                                //更新本地音频信息
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //更新一次数据库
                                        for (AudioModel audioModel : songs) {
                                            // Only models present in the response are updated;
                                            // downloaded entries the server leaves out keep their
                                            // stored data.
                                            downloadEntityHelper.update(audioModel);
                                        }
                                    }
                                }).start();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        Trace.i("requestAudioVerify", "--httpStatusCode---" + httpStatusCode);
                    }
                });
    }
}
