package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.server.StubServer;
import com.zalsalia.qianzhou.utils.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What every job test shares: a fresh stand-in server per test that the app is pointed at, the
 * app's static state reset (its singletons, HTTP clients, click debounce, EventBus), the
 * manifest's permissions granted, a stored login, and the main looper run while requests go on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The app's static fields of their own class's type (singletons, kept fragments). */
    private static List<Field> singletons;

    protected StubServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("qianzhou.server", server.url());
        app = RuntimeEnvironment.getApplication();
        PhotoRequestUtils.getInstance().onDestroy();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Static state is reset after each test, so that the next test's application starts anew. */
    @After
    public void resetApp() throws Exception {
        server.stop();
        if (singletons == null) {
            singletons = new ArrayList<>();
            File root = new File("target/classes");
            collect(root, new File(root, "com/zalsalia/qianzhou"));
        }
        for (Field f : singletons) {
            f.set(null, null);
        }
        Field last = Class.forName("com.zalsalia.qianzhou.utils.PhotoCommon").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The app's classes (not nested ones) that declare a static field of their own type. */
    private static void collect(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getPath().substring(root.getPath().length() + 1);
            if (f.isDirectory()) {
                collect(root, f);
            } else if (name.endsWith(".class") && !name.contains("$") && !name.endsWith("/R.class")) {
                Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                        AppTest.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == c) {
                        field.setAccessible(true);
                        singletons.add(field);
                    }
                }
            }
        }
    }

    /** Signs in on the stand-in by phone and password, as the app does, and stores the user. */
    protected UserInfoBean login(String phone, String password) {
        final RequestResult[] result = new RequestResult[1];
        PhotoRequestUtils.getInstance().onNewLogin("3", "", phone, password, new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult r) {
                result[0] = r;
            }

            @Override
            public void onError(String e) {
            }

            @Override
            public void onComplete() {
            }
        });
        assertTrue("login", waitFor(() -> result[0] != null));
        assertTrue(result[0].msg, result[0].isSuccess());
        return AccountManager.getInstance().onLoginSaveUserInfo(result[0]);
    }

    /** Runs the main looper, with short sleeps for the app's threads, until done() or ~5 s. */
    protected static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets requests in flight finish: the main looper runs for a while. */
    protected static void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, waited for. */
    protected Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no screen started", next[0]);
        return next[0];
    }

    /** Starts the next activity the app started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted();
        assertTrue(next.getComponent().getClassName(), expected.getName().equals(next.getComponent().getClassName()));
        return start(expected, next);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible text views under a view, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Another phone's call to the stand-in server (a form POST with its token); the reply's data. */
    protected JsonElement call(String token, String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path.substring(1)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject inner = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        assertEquals(path + ": " + inner.get("msg"), "1000", inner.get("status").getAsString());
        return inner.get("data");
    }

    /** A stored login of a WeChat user (its auth code from the WeChat app), stored as the app stores one. */
    protected UserInfoBean loginWeChat(String code) throws Exception {
        RequestResult result = new RequestResult();
        result.data = new Gson().fromJson(call(null, "/api/new-login", "type", "1", "code", code), Map.class);
        return AccountManager.getInstance().onLoginSaveUserInfo(result);
    }
}
