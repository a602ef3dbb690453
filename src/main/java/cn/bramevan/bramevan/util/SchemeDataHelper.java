/*
 * Carries deep-link data from the Intent that opened the app to a later navigation step.
 * saveSchemeData copies the id, url and title query parameters plus the path of the Intent's Uri
 * into a SchemeDataModel, serializes it to JSON and stores it in TCache under "scheme_data".
 * handleSchemeData later parses that entry, routes to it through ViewJumpRouter and removes it, so
 * a saved link is acted on once.
 */
package cn.bramevan.bramevan.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.bramevan.bramevan.global.ViewJumpRouter;
import cn.bramevan.bramevan.network.response.dto.SchemeDataModel;
import cn.bramevan.bramevan.util.cache.TCache;

import com.alibaba.fastjson.JSON;

/**
 * 处理scheme跳转数据
 */
public class SchemeDataHelper {
    /**
     * 保存Intent中的scheme数据
     */
    public static void saveSchemeData(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                SchemeDataModel model = new SchemeDataModel();
                // A missing query parameter is stored as null in the model.
                model.setId(uri.getQueryParameter("id"));
                model.setUrl(uri.getQueryParameter("url"));
                model.setTitle(uri.getQueryParameter("title"));
                model.setPath(uri.getPath());
                String schemeData = JSON.toJSONString(model);
                // Each save replaces any earlier entry, so only the latest link is remembered.
                TCache.getInstance().put("scheme_data",schemeData);
            }
        }
    }

    /**
     * 处理保存的scheme数据
     */
    public static void handleSchemeData(Activity activity) {
        String schemeDataStr = TCache.getInstance().get("scheme_data");
        if (schemeDataStr != null) {
            SchemeDataModel model = JSON.parseObject(schemeDataStr, SchemeDataModel.class);
            ViewJumpRouter.jump(activity, model);
            // Removed only after the jump, so a second call finds nothing and does nothing.
            TCache.getInstance().remove("scheme_data");
        }
    }
}
