/*
 * Lazily creates one Retrofit client on the first getInstance call and hands out its HttpApi
 * proxy. Its setup matches HttpMethods except for the gzip network interceptor, plain Gson parsing
 * and a base address taken from resources. As in HttpMethods, changeBaseUrl swaps in a new
 * Retrofit and proxy built on the same OkHttp builder.
 */
package com.exception.jkao.net;

import com.exception.jkao.R;
import com.exception.jkao.common.util.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Second client, pointed at the WeChat API (the wx_api_url setting). It has no token header; instead it asks for gzip
 * and parses responses with plain Gson.
 */
public class WXHttpMethods {
    public String TAG = "HttpMethods";

    public static final String CACHE_NAME = "yourApkName";

    private static final int DEFAULT_TIMEOUT = 30;//超时的时间
    private int RETRY_COUNT = 0;

    private OkHttpClient.Builder okHttpBuilder;
    private HttpApi httpApi;
    private Retrofit retrofit;

    private WXHttpMethods() {
        okHttpBuilder = new OkHttpClient.Builder();
        //请求gzip压缩
        okHttpBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // A network interceptor runs after OkHttp has asked for gzip itself, so OkHttp
                // still unzips the body before Gson reads it.
                Request newRequest = request.newBuilder()
                        .header("Accept-Encoding", "gzip")
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(newRequest);
            }
        });

        // Connect, read and write timeouts are each 30 seconds, the same as the main client's.
        okHttpBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        //错误重连
        okHttpBuilder.retryOnConnectionFailure(true);

        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(Utils.getContext().getString(R.string.wx_api_url))
                .build();

        httpApi = retrofit.create(HttpApi.class);
    }

    //在访问WXHttpMethods时创建单例
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call rather than when the outer class loads, so the
         * resource lookup waits until a caller needs the client.
         */
        private static final WXHttpMethods INSTANCE = new WXHttpMethods();
    }

    //获取单例
    public static WXHttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public Retrofit getRetrofit() {
        return retrofit;
    }

    //更换地址
    public void changeBaseUrl(String url) {
        // The same trailing-slash rule applies to url here, and callers holding the previous
        // HttpApi keep the previous address.
        retrofit = new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(url)
                .build();
        httpApi = retrofit.create(HttpApi.class);
    }

    public HttpApi getHttpApi() {
        return httpApi;
    }

}
