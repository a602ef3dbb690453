/*
 * Plugs ServerCall into Retrofit. Retrofit asks get about each interface method's return type, and
 * get declines any type whose raw type is not ServerCall. Otherwise it returns an adapter that
 * reports the type argument as the body type and wraps each Retrofit Call in a ServerCallAdapter.
 */
package cn.bramevan.bramevan.network.base;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets Retrofit interfaces return ServerCall<T>: each call is wrapped in a ServerCallAdapter.
 */
public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so Retrofit tries
        // the next registered factory.
        if (getRawType(returnType) != ServerCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("ServerCall must have generic type (e.g., ServerCall<ResponseBody>)");
        }
        // For ServerCall<List<Foo>> this is List<Foo>, the type Retrofit then asks a converter to
        // produce.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, ServerCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public ServerCall<?> adapt(Call<Object> call) {
                return new ServerCallAdapter<>(call);
            }
        };
    }
}
