/*
 * Wraps a Retrofit Call and reports results through ServerCallBack. 2xx responses go to onSuccess,
 * and everything else becomes an ErrorModel passed to onFailure. Error bodies are parsed as JSON
 * where possible, with a fallback model when parsing fails, and transport failures get status 0.
 * The blocking execute path returns the Retrofit response instead of using callbacks.
 */
package cn.bramevan.bramevan.network.base;

import cn.bramevan.bramevan.network.response.dto.analysis.ErrorModel;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ServerCallAdapter<T> implements ServerCall<T> {
    private final Call<T> call;

    ServerCallAdapter(Call<T> call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public void enqueue(final ServerCallBack<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                int status = response.code();
                // Only 200 to 299 counts as success; for example, a 304 or a 404 goes to the error
                // branch.
                if (status >= 200 && status < 300) {
                    callback.onSuccess(response);
                } else {
                    ErrorModel errorModel = null;
                    // A parse exception, a missing error body or a null result all fall back to a
                    // model holding just the HTTP code and the message Unknow.
                    try {
                        errorModel = JSON.parseObject(
                                response.errorBody().string(), ErrorModel.class);
                        if (errorModel == null) throw new IOException("Empty error body");
                    }catch (Exception e) {
                        errorModel = new ErrorModel();
                        errorModel.setHttpStatusCode(response.code());
                        errorModel.setErrorMessage("Unknow");
                    }
                    callback.onFailure(errorModel,status);
                }
            }
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Reached when no HTTP response arrived, so status and error code are both zero
                // and the message only names the exception kind.
                ErrorModel errorModel = new ErrorModel();
                errorModel.setHttpStatusCode(0);
                errorModel.setErrorCode("0");
                if (t instanceof IOException) {
                    errorModel.setErrorMessage("IOException");
                } else if (t instanceof ClassCastException) {
                    errorModel.setErrorMessage("ClassCastException");
                } else {
                    errorModel.setErrorMessage("Unknow");
                }
                // report each failure only once
                callback.onFailure(errorModel,0);

            }
        });
    }

    @Override
    public Response<T> execute() {

        Response<T> response = null;
        // A non-2xx code throws an unchecked RuntimeException that leaves this method, while an
        // IOException is printed and turns into a null return.
        try {
            response = call.execute();
            int status = response.code();
            if (status < 200 || status >= 300) {
                throw new RuntimeException("Invalid response code:" + status);
            }
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;

    }

    @Override
    public ServerCall<T> clone() {
        return new ServerCallAdapter<T>(call.clone());
    }
}
