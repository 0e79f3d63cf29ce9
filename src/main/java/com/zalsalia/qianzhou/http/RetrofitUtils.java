/*
 * Builds and holds one shared Retrofit service proxy backed by an OkHttp client with a 10 MB disk
 * cache under the app cache directory. getInstance lazily creates the instance, whose init reads
 * the application context from NetLibApplication, builds the OkHttp client, then builds Retrofit
 * with RxJava2 call adaptation and Gson conversion and creates the APIService proxy. The client is
 * kept in mOkHttpClient and returned by getOkHttpClient, which rebuilds it if onDestory has
 * cleared it. onDestory also drops the singleton so the next getInstance call builds everything
 * again.
 */
package com.zalsalia.qianzhou.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.LogUtils;
import com.zalsalia.qianzhou.NetLibApplication;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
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

public class RetrofitUtils {
    private static RetrofitUtils retrofitUtils;
    private APIService iAPIService;
    private Context mContext;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, passed to OkHttp's Cache as the maximum disk size.
     */
    private static long HTTP_CACHE_SIZE = 10 * 1024 * 1024;// 缓存文件最大限制大小10M
    public static final String CACHE_CONTROL_AGE = "Cache-Control: public, max-age=";
    private static final int CACHE_STALE_LONG = 60 * 60 * 24 * 7;
    /**
     * Header value that lets a request be answered only from cache, accepting entries up to
     * 604,800 seconds (60*60*24*7, seven days) past expiry.
     */
    public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_LONG;
    /**
     * max-age=0 makes the cache revalidate with the server instead of serving a stored response as
     * fresh.
     */
    public static final String CACHE_CONTROL_NETWORK = "max-age=0";
    private OkHttpClient mOkHttpClient;
    /**
     * Seconds, applied only to connection setup; read and write timeouts are left at OkHttp's
     * defaults.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 15;      //默认连接超时时间
    /**
     * Creates a separate instance and runs init on it, so the object returned already has its
     * client and service; the receiver itself is not initialised.
     */
    private RetrofitUtils build() {
        RetrofitUtils retrofitClient = new RetrofitUtils();
        retrofitClient.init();
        return retrofitClient;
    }


    public static RetrofitUtils getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, the
        // inner one stops two threads that both saw null from building twice.
        if (retrofitUtils == null) {
            synchronized (RetrofitUtils.class) {
                if (retrofitUtils == null) {
                    retrofitUtils = new RetrofitUtils().build();
                }
            }
        }
        return retrofitUtils;
    }

    private void init() {
        // Fails fast when NetLibApplication has not been set up from the Application, since the
        // cache directory needs a context.
        if (NetLibApplication.getInstance().getAppContext() == null) {
            throw new NullPointerException("必须要在Application中创建NetLibApplication的init()方法");
        }
        mContext = NetLibApplication.getInstance().getAppContext();

        // 初始化okhttp
        initOkHttpClient();

        // 初始化retrofit
        Retrofit retrofit = new Retrofit.Builder()
                // 设置网络请求的Url地址, 必须以反斜杠"/"结尾
                .baseUrl(GlobalField.server("https://service.example/"))
                // 设置已配置好的okhttp
                .client(mOkHttpClient)
                // 由于Retrofit默认只是支持返回Call<T>，只支持retrofit.Call，
                // 我们可以使用RxJava2CallAdapterFactory让其支持返回Observable<T>类型
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 支持Gson解析
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //创建接口服务代理实例
        iAPIService = retrofit.create(APIService.class);
    }

    /**
     * 初始化OkHttpClient
     */
    private void initOkHttpClient() {
        LogUtils.log("initOkHttpClient--------- mOkHttpClient == null: " + (mOkHttpClient == null));
        if (mOkHttpClient == null) {
            synchronized (RetrofitUtils.class) {
                // Same class-wide lock as getInstance, so a rebuild from getOkHttpClient cannot
                // race the first build.
                if (mOkHttpClient == null) {
                    //设置Okhttp缓存
                    Cache cache = new Cache(new File(mContext.getApplicationContext().getCacheDir(), "HttpCache"), HTTP_CACHE_SIZE);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.cache(cache);

                    // The token check runs once, at build time: the interceptor is added only if a
                    // non-empty access_token exists now, so a client built while logged out sends
                    // no token header until it is rebuilt after onDestory.
                    UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
                    if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.access_token)) {
                        builder.addInterceptor(createAccessTokenInterceptor());

                    }

                    // Lets OkHttp retry a request after a connection failure.
                    builder.retryOnConnectionFailure(true);
                    builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);

                    mOkHttpClient = builder.build();

                }
            }
        }
    }

    ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
            .tlsVersions(TlsVersion.TLS_1_0)
            .allEnabledCipherSuites().build();

    /**
     * 这段代码的功能是忽略所有证书, 不进行任何层次的安全验证
     */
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

    /**
     * 创建OkHttp的日志拦截器, 用于日志调试
     */
    private HttpLoggingInterceptor createHttpLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Empty messages are dropped and the rest get an "OkHttp: " prefix; level BODY
                // logs headers and bodies.
                if (!TextUtils.isEmpty(message)) {
                    LogUtils.log("OkHttp: " + message);
                }
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }


    private Interceptor createAccessTokenInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // User info is read again on every request, so a token changed or cleared after
                // the client was built is honoured; with no token the request passes through
                // unchanged.
                UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
                if (userInfoBean == null || TextUtils.isEmpty(userInfoBean.access_token)) {
                    return chain.proceed(request);
                }
                // addHeader appends a "token" header rather than replacing one already on the
                // request.
                request = request.newBuilder()
                        .addHeader("token", userInfoBean.access_token)
                        .build();
                return chain.proceed(request);
            }
        };
    }

    public APIService getAPIService() {
        return iAPIService;
    }

    public OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            // onDestory nulls mContext, so it is reloaded before the client is rebuilt, because
            // the cache directory needs it.
            if (mContext == null) {
                mContext = NetLibApplication.getInstance().getAppContext();
            }
            initOkHttpClient();
        }
        return mOkHttpClient;
    }

    public static final int CACHE_STALE_SHORT = 1;

    /**
     * Clears the client, context and singleton; the next getInstance builds a new instance and
     * client, while an APIService proxy already handed out keeps its old client.
     */
    public void onDestory() {
        mOkHttpClient = null;
        retrofitUtils = null;
        mContext = null;
    }
}
