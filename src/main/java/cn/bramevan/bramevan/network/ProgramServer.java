/*
 * Loads the program category list with a cache-first-then-network policy, falling back to a
 * built-in list of five categories. Results reach ProgramCallBack.success from both the cache and
 * network branches. If both the cached and network responses succeed, the callback receives two
 * lists.
 */
package cn.bramevan.bramevan.network;

import android.content.Context;

import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCachedCallback;
import cn.bramevan.bramevan.network.enums.RequestCachePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.ProgramModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.util.Trace;

import java.util.ArrayList;
import java.util.List;

public class ProgramServer {
    public interface ProgramCallBack{
        void success(List<ProgramModel> programs);
    }

    public static void getPrograms(final Context context, final ProgramCallBack cb)  {
        final List<ProgramModel> defaultPrograms = new ArrayList<>();
        // Parallel arrays indexed together; the loop runs over categoryStrs, so id must be at
        // least as long. Example: i = 1 gives id 2, the second title and sn 1.
        int [] id = new int[]{4, 2, 1, 3, 5};
        String[] categoryStrs = new String[]{"儿歌","故事","音乐","国学","英语"};
        for (int i = 0;i<categoryStrs.length;i++) {
            ProgramModel programModel =new ProgramModel();
            programModel.setId(id[i]);
            programModel.setTitle(categoryStrs[i]);
            programModel.setDefaultProgram(true);
            programModel.setSn(i);
            defaultPrograms.add(programModel);
        }
        HttpEngine.get("/program/getPrograms.htm").setTag(context).setCachePolicy(RequestCachePolicy.ReturnCacheFirstThenLoad).execute(new IHttpBusinessDataCachedCallback<ResponseModel<List<ProgramModel>>>() {
            @Override
            public void onCachedSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<ProgramModel>>> responseData) {
                cb.success(responseData.businessData().getEntity());
            }

            @Override
            public void onCachedFailed() {
                // The defaults reach the caller only when the cache read fails.
                cb.success(defaultPrograms);
            }

            @Override
            public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<ProgramModel>>> responseData) {
                ResponseModel<List<ProgramModel>> responseModel = responseData.businessData();
                cb.success(responseModel.getEntity());
            }

            @Override
            public void onFailure(int httpStatusCode, String errorMsg) {
                // A network failure is only logged; cb is not called, so the caller gets nothing
                // from this branch.
                Trace.e("getProgramsFailure","--------" + httpStatusCode+ "-------responseString: " + errorMsg);
            }
        });

    }
}
