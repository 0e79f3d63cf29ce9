/*
 * Builds and holds one Retrofit API client for the photo module. getInstance creates the singleton
 * on first use. Its init reads the application Context from NetLibApplication, then builds an
 * OkHttpClient with a 10 MiB disk cache, retry on connection failure, a 15 s connect timeout and
 * the platform's default certificate checks. When a user token exists at that moment, the client
 * also gets a token-header interceptor. The APIService proxy is then created on that client.
 * NetLibApplication must have its context set before the first getInstance call, and onDestory
 * drops the client, context and singleton so the next getInstance builds everything again.
 */
package com.zalsalia.qianzhou.photo.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalsalia.qianzhou.NetLibApplication;
import com.zalsalia.qianzhou.entity.UserInfoBean;
import com.zalsalia.qianzhou.manager.AccountManager;
import com.zalsalia.qianzhou.network.SSL;
import com.zalsalia.qianzhou.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit2+Rxjava2+mvp进行网络访问
 * 该网络框架依赖framework的application
 */
public class RetrofitUtils {

    /**
     * A request carrying max-age=0 accepts no cached response without revalidation, so the request
     * goes to the server.
     */
    public static final String CACHE_CONTROL_NETWORK = "max-age=0";
    /**
     * CACHE_STALE_LONG is 60*60*24*7 = 604800 seconds, so this reads "only-if-cached,
     * max-stale=604800": only the cache is used, and a response up to seven days stale is
     * accepted. The forward reference compiles because CACHE_STALE_LONG is a compile-time
     * constant.
     */
    public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale="+RetrofitUtils.CACHE_STALE_LONG;//无网络时，设置超时为7天
    /**
     * Header-line prefix to which a caller appends seconds, e.g. with CACHE_STALE_SHORT it becomes
     * "Cache-Control: public, max-age=1".
     */
    public static final String CACHE_CONTROL_AGE = "Cache-Control: public, max-age=";

    private static final int CACHE_STALE_LONG = 60 * 60 * 24 * 7;
    public static final int CACHE_STALE_SHORT = 1;
    /**
     * 缓存文件大小
     */
    private static long HTTP_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * 连接超时
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 15;
    /**
     * APIService
     */
    private APIService iAPIService;
    /**
     * okhttpClient实例
     */
    private OkHttpClient mOkHttpClient;
    /**
     * 管理类持有的Context，进行相关操作
     */
    private Context mContext;


    /**
     * 网络访问框架管理类单例
     */
    private static RetrofitUtils retrofitUtils;

    /**
     * 创建时，初始化所需的对象
     */
    private RetrofitUtils build() {
        // Returns a separate instance on which init has already run; getInstance stores this
        // returned object.
        RetrofitUtils intance = new RetrofitUtils();
        intance.init();
        return intance;
    }

    /**
     * 获取本类实例
     *
     * @return
     */
    public static RetrofitUtils getInstance() {
        // The first test skips the lock once the singleton exists, and the second test inside the
        // lock stops two threads that both saw null from each building an instance.
        if (retrofitUtils == null) {
            synchronized (RetrofitUtils.class) {
                if (retrofitUtils == null) {
                    retrofitUtils = new RetrofitUtils().build();
                }
            }
        }
        return retrofitUtils;
    }

    /**
     * 初始化，必须先在NetLibApplication中注册
     */
    private void init() {
        // The Context is needed for the cache directory, so it is checked before initOkHttpClient,
        // which would otherwise fail on mContext.getApplicationContext().
        if (NetLibApplication.getInstance().getAppContext() == null) {
            throw new NullPointerException("必须要在Application中创建NetLibApplication的init()方法");
        }
        mContext = NetLibApplication.getInstance().getAppContext();
         // The client must exist before the Retrofit builder below reads mOkHttpClient.
         initOkHttpClient();
        // RxJava 2 call adapters let APIService methods return RxJava types, and Gson turns
        // response bodies into objects.
        iAPIService = new Retrofit.Builder()
                .baseUrl(com.zalsalia.qianzhou.http.GlobalField.server("https://api.service.example/"))
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);

    }

    /**
     * 初始化okHttpClient
     */
    private void initOkHttpClient() {
        // An existing client is reused, so every caller shares one cache and connection pool.
        if (mOkHttpClient == null) {
            synchronized (RetrofitUtils.class) {
                if (mOkHttpClient == null) {
                    // Responses are cached in a "HttpCache" folder under the app cache directory,
                    // capped at 10*1024*1024 = 10485760 bytes.
                    Cache cache = new Cache(new File(
                            mContext.getApplicationContext().getCacheDir(),
                            "HttpCache"), HTTP_CACHE_SIZE);
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.cache(cache);

                    // The token is checked only here, at build time. A client built before login
                    // has no token interceptor, and only a client built after onDestory can pick
                    // one up.
                    UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
                    if(userInfoBean!=null && !TextUtils.isEmpty(userInfoBean.access_token)) {
                        builder.addInterceptor(createAccessTokenInterceptor());//设置统一的请求头部参数
                    }
                    // OkHttp retries a request on its own when a connection attempt fails.
                    builder.retryOnConnectionFailure(true); //错误重连
                    builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);//设置连接超时时间

                    // When no default trust manager is found, the builder keeps OkHttp's own TLS
                    // setup. OkHttp takes the socket factory and trust manager as a pair.
                    X509TrustManager trustManager = createDefaultTrustManager();
                    if (trustManager != null) {
                        builder.sslSocketFactory(new SSL(trustManager), trustManager);
                    }

                    mOkHttpClient = builder.build();
                }
            }
        }

    }

    /**
     * 获取系统默认的证书校验
     *
     * @return 默认的X509TrustManager，获取失败时为null
     */
    private X509TrustManager createDefaultTrustManager() {
        try {
            // Initializing with a null KeyStore loads the system's default trusted certificate
            // authorities. The loop returns the first X509TrustManager the factory offers, and
            // null is returned when there is none.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // The error is only logged, and the null returned makes initOkHttpClient leave the TLS
            // defaults in place.
            LogUtils.log("OkHttp: " + e.getMessage());
        }
        return null;
    }

    final X509TrustManager trustAllCert = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    ConnectionSpec spec = new ConnectionSpec
            .Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_0)
            .allEnabledCipherSuites()
            .build()
            ;
    /**
     * 构建okHttp的打印信息日志拦截器
     *
     * @return LoggingInterceptor
     */
    private HttpLoggingInterceptor createHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                if (!TextUtils.isEmpty(message)) {
                    LogUtils.log("OkHttp: " + message);
                }
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    /**
     * 构建okhttp的AccessToken拦截器，其作用为
     * 在每次请求服务器的时候，都带上AccessToken的头标示
     *
     * @return AccessToken拦截器
     */
    private Interceptor createAccessTokenInterceptor() {
        // Each request is rebuilt with a "token" header holding the current user's token before it
        // goes on down the chain.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // The token is read again on every request, so a refreshed token needs no new
                // client. Without a user or token the request goes out without the header.
                UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
                if (userInfoBean == null || TextUtils.isEmpty(userInfoBean.access_token)) {
                    return chain.proceed(originalRequest);
                }
                Request newRequest = originalRequest.newBuilder()
                        .addHeader("token", userInfoBean.access_token)
                        .build();
                return chain.proceed(newRequest);
            }
        };
        return interceptor;
    }

    /**
     * 获取APIService
     *
     * @return
     */
    public APIService getAPIService() {
        // Set by init, so any instance returned by getInstance has it.
        return iAPIService;
    }

    /**
     * 获取OkHttpClient，自定义网络请求是需要用到
     *
     * @return
     */
    public OkHttpClient getOkHttpClient() {
        // Rebuilds the client after onDestory cleared it on this instance. The Context is restored
        // first because initOkHttpClient needs it for the cache directory.
        if (mOkHttpClient == null) {
            if (mContext == null) {
                mContext = NetLibApplication.getInstance().getAppContext();
            }
            initOkHttpClient();
        }
        return mOkHttpClient;
    }

    /**
     * 后期LogOut或者在application onDestory（）时，记得要调用
     */
    public void onDestory() {
        // Clearing retrofitUtils makes the next getInstance run init again, which reads the user's
        // token afresh when deciding on the token interceptor.
        mOkHttpClient = null;
        retrofitUtils = null;
        mContext = null;
    }
}
