/*
 * Holds a response body as text, either given directly or read from an OkHttp ResponseBody; string
 * returns it unchanged and getData returns its AES-decrypted form.
 */
package cn.bramevan.bramevan.network.response.data.impls;

import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseStringData;
import cn.bramevan.bramevan.util.Aes;
import cn.bramevan.bramevan.util.Trace;

import java.io.IOException;

import okhttp3.ResponseBody;

public class OkHttpResponseStringData extends OkHttpResponseData implements IHttpResponseStringData {

    protected String data;

    @Override
    public String string() {
        return data;
    }

    @Override
    public String getData() {
        // This empty string is returned as is when decryption throws, so callers get an empty
        // string rather than an exception.
        String jsonRaw = "";
        try {
            jsonRaw = Aes.decryptAES(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Trace.i("jsonRaw", "---------------------jsonRaw" + jsonRaw + "-----------String" + string());
        return jsonRaw;
    }

    public OkHttpResponseStringData(String data) {
        this.data = data;
    }

    public OkHttpResponseStringData(ResponseBody body) throws IOException {
        super(body);
        // Reads the whole body as text, and the full text is then written to the debug log.
        data = body.string();
        Trace.d("--------okhttp received string data:" + data);
    }

}
