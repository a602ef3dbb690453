/*
 * Builds the Retrofit instance that all API classes share and hands out service proxies from it.
 * The first constructor call creates it from the accountUrl property. That instance gets a call
 * adapter factory for ServerCall return types, a FastJson body converter and an OkHttp client
 * whose interceptor adds device and app headers to every request. Later constructor calls reuse
 * the stored instance, so settings read at first construction stay in force.
 */
package cn.bramevan.bramevan.network.base;

import cn.bramevan.bramevan.network.converter.FastJsonConverterFactory;
import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.util.PropertyUtil;
import cn.bramevan.bramevan.util.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

public abstract class ApiServer {


    /**
     * Static and set lazily by the constructor; create() reads it, so a subclass must be
     * constructed before it makes services.
     */
    public static Retrofit retrofit;
    public static String ACCOUT_HOST = PropertyUtil.getProperties(AppApplication.getInstance()).getProperty("accountUrl");
    protected static final String TEST = PropertyUtil.getProperties(AppApplication.getInstance()).getProperty("TEST");
    public class Header {
        public static final String OS = "X-OS";

        public static final String APPCHANNEL = "X-AppChannel";
        public static final String APPVERSION = "X-AppVersion";
        public static final String PRODUCT = "X-Product";
        public static final String BBJ_DEVICEID = "X-BBJ-DeviceId";
        public static final String BBJ_TOKEN = "X-BBJ-Token";
        public static final String USERID = "X-UserId";
        public static final String USERAGE = "X-UserAge";
        public static final String BABYID = "X-BabyId";


    }

    public ApiServer() {
        if (retrofit == null) {
            // Retrofit requires this base URL to end with a slash, because the endpoint paths are
            // relative and are resolved against it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ACCOUT_HOST)
                    .addCallAdapterFactory(new ErrorHandlingCallAdapterFactory())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .client(creatOKHttpClient())
                    .build();
        }
    }



    /**
     * Returns a proxy whose annotated methods become HTTP calls against the shared base URL.
     */
    protected <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 设置Header
     */
    public static OkHttpClient creatOKHttpClient(){

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // addHeader appends rather than replaces, so a request that already carries one of
                // these headers ends up with two values for it.
                Request.Builder builder = chain.request().newBuilder()
                        .addHeader(Header.OS, "android")
                        .addHeader(Header.APPVERSION, getVersion())
                        .addHeader(Header.PRODUCT, "cn.bramevan.bramevan")
                        .addHeader(Header.APPCHANNEL, getChannel())
                        .addHeader(Header.BBJ_DEVICEID, Utils.getUid(AppApplication.getInstance()));
                request = builder.build();
                return chain.proceed(request);
            }
        });
        OkHttpClient httpClient = builder.build();
        return httpClient;
    }
    private static String getVersion(){
       return Utils.getVersionName(AppApplication.getInstance());
    }
    private static String getChannel(){
        return Utils.getChannel(AppApplication.getInstance());
    }

}
