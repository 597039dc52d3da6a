/*
 * Holds one lazily built Retrofit client for the main API and hands out its HttpApi proxy. The
 * constructor sets up OkHttp with a token header added on each request, 30-second timeouts and
 * connection retry. It then binds Retrofit to BASE_URL using CustomGsonConverterFactory and the
 * RxJava 3 call adapter. changeBaseUrl rebuilds Retrofit and the proxy on the same OkHttp builder,
 * so getHttpApi calls made after it use the new address.
 */
package com.exception.jkao.net;

import com.exception.jkao.common.util.HnPrefUtils;
import com.exception.jkao.global.NetConstant;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class HttpMethods {
    /**
     * Read once, when the singleton is constructed; assigning this field afterwards does not
     * change the built client, while changeBaseUrl does.
     */
    public static String BASE_URL = NetConstant.BASE_URL;
    public String TAG = HttpMethods.class.getSimpleName();

    public static final String CACHE_NAME = "yourApkName";

    private static final int DEFAULT_TIMEOUT = 30;//超时的时间
    private int RETRY_COUNT = 0;

    private OkHttpClient.Builder okHttpBuilder;
    private HttpApi httpApi;
    private Retrofit retrofit;

    private HttpMethods() {
        okHttpBuilder = new OkHttpClient.Builder();
        //添加token请求头
        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder newRequest = request.newBuilder().method(request.method(), request.body());
                // The token is read from preferences on every request, so a newly stored token
                // applies without rebuilding the client; with nothing stored under TOKEN, the
                // header still goes out holding the fallback value.
                newRequest.addHeader("token", HnPrefUtils.getString("TOKEN", ""));
                return chain.proceed(newRequest.build());
            }
        });

        okHttpBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        //错误重连
        okHttpBuilder.retryOnConnectionFailure(true);

        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        httpApi = retrofit.create(HttpApi.class);
    }

    //在访问HttpMethods时创建单例
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder class once, the first time getInstance reads INSTANCE,
         * so the constructor runs only once even when several threads call getInstance together.
         */
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    //获取单例
    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public Retrofit getRetrofit() {
        return retrofit;
    }

    //更换地址
    public void changeBaseUrl(String url) {
        // Retrofit requires the url to end with '/' and throws IllegalArgumentException otherwise;
        // an HttpApi obtained earlier from getHttpApi keeps using the old address.
        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(url)
                .build();
        httpApi = retrofit.create(HttpApi.class);
    }

    public HttpApi getHttpApi() {
        return httpApi;
    }

}
