/*
 * Builds a POST request whose body depends on what the caller supplied. Any added file makes it
 * multipart; otherwise form fields win, then one of three JSON sources in a fixed order, then an
 * empty form. The setters only fill maps or fields, and generateRequest(), called from the base
 * class execute(), turns them into headers, URL, tag and body. Some JSON setter combinations throw
 * UnsupportedOperationException, while form fields and files can be mixed with anything and take
 * priority.
 */
package cn.bramevan.bramevan.network.request.impls;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.bramevan.bramevan.network.enums.HttpPostRequestBodyType;
import cn.bramevan.bramevan.network.request.interfaces.IHttpPostRequest;
import cn.bramevan.bramevan.util.Trace;

import com.quavanex.utils.JsonKitty;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Post请求支持上传文件,上传Json
 * 1.不支持表单和Josn兼容
 * 2.不支持Josn带文件上传,
 */
public class OkHttpPostRequest extends AbstractOkHttpRequest implements IHttpPostRequest {

    /**
     * Text fields, sent as a url-encoded form, or as multipart parts when files exist.
     */
    private HashMap<String, String> formParamMap;
    private HashMap<String, String> jsonParamMap;
    /**
     * Files by part name. A repeated key replaces the earlier file.
     */
    private HashMap<String, File> fileMap;
    /**
     * An object serialized whole by JsonKitty as the body. It cannot be combined with
     * jsonParamMap.
     */
    private Object jsonParam;
    /**
     * The third JSON source, used only when neither jsonParam nor jsonParamMap is set.
     */
    private Object jsonParamform;

    public OkHttpPostRequest(String url) {
        super(url);
    }

    /**
     * Custom headers are set first, then the URL from buildUrl(), the tag from setTag and the body
     * from generateRequestBody().
     */
    @Override
    Request generateRequest() {
        Request.Builder builder = new Request.Builder();
        if (headerMap != null) {
            builder.headers(Headers.of(headerMap));
        }
        return builder.url(buildUrl()).tag(getTag()).post(generateRequestBody()).build();
    }

    @Override
    public IHttpPostRequest addMultiPart(@NonNull String key, @NonNull String value) {
        if (formParamMap == null) {
            formParamMap = new HashMap<>();
        }
        formParamMap.put(key, value);
        return this;
    }

    /**
     * Numbers become their Java string forms: 5L gives "5" and 2.0 gives "2.0".
     */
    @Override
    public IHttpPostRequest addMultiPart(String key, long value) {
        return addMultiPart(key, Long.toString(value));
    }

    @Override
    public IHttpPostRequest addMultiPart(String key, double value) {
        return addMultiPart(key, Double.toString(value));
    }

    /**
     * Null or missing files are skipped without error, so the body can lack a part the caller
     * expected.
     */
    @Override
    public IHttpPostRequest addMultiPart(String key, File file) {
        if (file != null && file.exists()) {
            if (fileMap == null) {
                fileMap = new HashMap<>();
            }
            fileMap.put(key, file);
        }
        return this;
    }

    /**
     * Throws after addJsonParam. It does not check addJsonParamForm; if both are set, jsonParam
     * wins in buildFormParam.
     */
    @Override
    public IHttpPostRequest setJsonParam(Object jsonParam) {
        if (jsonParamMap != null) {
            throw new UnsupportedOperationException("You already involked addJsonParam,can't use setJsonParam now.");
        }
        this.jsonParam = jsonParam;
        return this;
    }

    @Override
    public IHttpPostRequest addJsonParam(String key, String value) {
        if (jsonParam != null) {
            throw new UnsupportedOperationException("You already involked setJsonParam,can't use addJsonParam now.");
        }
        if (jsonParamMap == null) {
            jsonParamMap = new HashMap<>();
        }
        jsonParamMap.put(key, value);
        return this;
    }

    /**
     * Throws once either of the other JSON sources is set.
     */
    @Override
    public IHttpPostRequest addJsonParamForm(Object key) {
        if (jsonParamMap != null) {
            throw new UnsupportedOperationException("You already involked addJsonParam,can't use setJsonParam now.");
        }
        if (jsonParam != null) {
            throw new UnsupportedOperationException("You already involked setJsonParam,can't use addJsonParam now.");
        }
        this.jsonParamform = key;
        return this;
    }

    @Override
    public IHttpPostRequest addJsonParam(String key, long value) {
        return addJsonParam(key, Long.toString(value));
    }

    @Override
    public IHttpPostRequest addJsonParam(String key, double value) {
        return addJsonParam(key, Double.toString(value));
    }

    /**
     * Form fields are laid out first, into partBuilder when files exist. Files then go in as
     * octet-stream parts, each with the filename "file". The multipart body replaces whatever
     * buildFormParam returned, including any JSON body.
     */
    private RequestBody generateRequestBody() {
        RequestBody requestBody = null;
        boolean isContainFile = fileMap != null && !fileMap.isEmpty(); // 是否包含文件
        MultipartBody.Builder partBuilder = new MultipartBody.Builder();
        requestBody = buildFormParam(isContainFile, partBuilder);
        if (isContainFile) {
            for (Map.Entry<String, File> fileEntry : fileMap.entrySet()) {
                File file = fileEntry.getValue();
                partBuilder.addFormDataPart(fileEntry.getKey(), "file",
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            requestBody = partBuilder.build();
        }
        return requestBody;
    }

    /**
     * Returns the first match among form fields, jsonParam, jsonParamMap and jsonParamform, or
     * else an empty form body. When files exist, the fields go to partBuilder and the returned
     * form is discarded by the caller.
     */
    private RequestBody buildFormParam(boolean isContainFile, MultipartBody.Builder partBuilder) {
        FormBody.Builder formbuilder = new FormBody.Builder();
        RequestBody requestBody = new FormBody.Builder().build(); // 默认没有表单体
        if (formParamMap != null && !formParamMap.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = formParamMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue(); // value不应该为空,否则会报空指针异常
                if (isContainFile) {
                    partBuilder.addFormDataPart(entry.getKey(), value);
                } else {
                    formbuilder.add(entry.getKey(), value);
                }
            }
            requestBody = formbuilder.build();
        } else if (jsonParam != null) {
            requestBody = RequestBody.create(MediaType.parse(HttpPostRequestBodyType.JSON.getMediaTypeName()), JsonKitty.toJson(jsonParam));
            Trace.d("-----------jsonParam", JsonKitty.toJson(jsonParam));
        } else if (jsonParamMap != null) { // 使用了json表单
            requestBody = RequestBody.create(MediaType.parse(HttpPostRequestBodyType.JSON.getMediaTypeName()), JsonKitty.toJson(jsonParamMap));
            Trace.d("-----------jsonParamMap", JsonKitty.toJson(jsonParamMap));
        } else if (jsonParamform != null) {
            requestBody = RequestBody.create(MediaType.parse(HttpPostRequestBodyType.JSON.getMediaTypeName()), JsonKitty.toJson(jsonParamform));
            Trace.d("-----------jsonParamform", JsonKitty.toJson(jsonParamform));
        }
        return requestBody;
    }
}
