/*
 * Builds the app's Retrofit stack. Each constructor calls initRetrofit, which creates an
 * OkHttpClient with timeouts, the retry setting, logging, header and request interceptors and no
 * cookies. It then builds a Retrofit instance on AppInfo's gateway URL and finally the ApiService
 * proxy. Timeouts are in milliseconds, 30000 by default, and Builder passes its values to the
 * four-argument constructor.
 */
package com.dalrizo.foracar.httpmodule.client;

import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.httpmodule.config.AppInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient extends AbstractHttpClient {

    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    private ApiService apiService;
    private static int connectTimeout = 30 * 1000;
    private static int readTimeout = 30 * 1000;
    private static int writeTimeout = 30 * 1000;
    private static boolean retryOnFailure = false;

    public RetrofitClient() {
        initRetrofit();
    }

    /**
     * Writes the given values into the static settings before initRetrofit reads them.
     */
    public RetrofitClient(int connectTimeout, int readTimeout, int writeTimeout, boolean retryOnFailure) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.retryOnFailure = retryOnFailure;
        initRetrofit();
    }

    /**
     * Builder has no setters, so build always yields 30-second timeouts with retry off.
     */
    public static final class Builder {

        private int connectTimeout;

        private int readTimeout;

        private int writeTimeout;

        private boolean retryOnFailure;

        public Builder() {
            this.connectTimeout = 30 * 1000;
            this.readTimeout = 30 * 1000;
            this.writeTimeout = 30 * 1000;
            this.retryOnFailure = false;
        }

        public RetrofitClient build() {
            return new RetrofitClient(connectTimeout, readTimeout, writeTimeout, retryOnFailure);
        }
    }

    /**
     * 返回格式化的路径
     */
    public String normalizeUrl(String url) {
        if (!StringUtil.isEmpty(url) && !url.endsWith("/")) {
            return new StringBuffer(url).append("/").toString();
        } else {
            return StringUtil.isEmpty(url) ? "" : url;
        }
    }

    public void initRetrofit() {
        // Application interceptors run in the order they are added. The logger therefore sees each
        // request before HeaderInterceptor and RequestInterceptor act on it, and sees the response
        // after they return.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)//读取超时
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)//连接超时
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)//写超时
                .retryOnConnectionFailure(retryOnFailure)    //连接失败是否重试
                .addInterceptor(LoggingInterceptorProvider.getInstance().createLoggingInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new RequestInterceptor())
                .cookieJar(CookieJar.NO_COOKIES)
                .build();
        // Converter factories are tried in order, so Scalars handles String and primitive bodies
        // before Gson takes the rest. AppInfo.gatewayUrl must already be set by AppInfo.init when
        // this runs.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(normalizeUrl(AppInfo.gatewayUrl))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

}
