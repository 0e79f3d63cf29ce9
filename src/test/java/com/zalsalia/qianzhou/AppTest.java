package com.zalsalia.qianzhou;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsalia.qianzhou.activity.PhotoFolderActivity;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.db.lmp.PhotoFileDaoImp;
import com.zalsalia.qianzhou.fragment.photo.PhotoMainFragment;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** A user's tap: the click debounce's half second passes first, then the main looper runs. */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue("not clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The program's way in: the hub for the stored login, a tap on its tile, the screen it starts. */
    protected <T extends Activity> T fromHub(int tile, Class<T> screen) {
        Activity hub = start(com.zalsalia.qianzhou.activity.MainDisplayActivity.class, new Intent());
        tap(hub.findViewById(tile));
        return follow(screen);
    }

    /** One of the app's requests (PhotoRequestUtils), as the user's other phone sends it; its result. */
    protected static RequestResult request(Consumer<OnHttpCallBack<RequestResult>> send) {
        final RequestResult[] result = new RequestResult[1];
        send.accept(new OnHttpCallBack<RequestResult>() {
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
        assertTrue("request", waitFor(() -> result[0] != null));
        assertTrue(result[0].msg, result[0].isSuccess());
        return result[0];
    }

    /** The network fails (false: the app's server address refuses connections) or works again. */
    protected void network(boolean up) throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("qianzhou.server", up ? server.url() : "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        PhotoRequestUtils.getInstance().onDestroy();
    }

    /**
     * The device's back camera (add to @Config(shadows)): a shot waits for the test, which hands the
     * app's JPEG callback a picture with shoot.
     */
    @Implements(Camera.class)
    public static class TestCamera extends ShadowCamera {
        static Camera.PictureCallback taken;

        @Implementation
        protected static int getNumberOfCameras() {
            return 1;
        }

        @Implementation
        protected static void getCameraInfo(int id, Camera.CameraInfo info) {
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            taken = jpeg;
        }
    }

    /** Presses the shutter of a camera screen; the camera gives the picture of shot(). */
    protected static void shoot(Activity camera) throws IOException {
        TestCamera.taken = null;
        tap(camera.findViewById(R.id.photo_camera_img));
        assertNotNull("no picture taken", TestCamera.taken);
        TestCamera.taken.onPictureTaken(shot(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the visible texts under a view include these, in a row ("a|b" for a then b). */
    protected static boolean shows(View view, String text) {
        return ("|" + texts(view)).contains("|" + text + "|");
    }

    /** The row of a list whose texts include the given one. */
    protected static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** An album folder the user made on another phone with photos (40x20 JPEGs) of these names; its id. */
    protected String album(String name, String... photos) throws IOException {
        RequestResult made = request(cb -> PhotoRequestUtils.getInstance().requestAddPhotoFolder("1", name, cb));
        String id = String.valueOf(((Map<?, ?>) made.data).get("folder_id"));
        for (String photo : photos) {
            File file = new File(app.getCacheDir(), photo + ".jpg");
            ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
            PhotoFileBean bean = new PhotoFileBean();
            bean.setFile_folder_id(id);
            bean.setFile_name(photo);
            bean.setFile_image_url(file.getPath());
            request(cb -> PhotoRequestUtils.getInstance().requestAddPhotoFile("1", bean, cb));
        }
        return id;
    }

    /** The width and height of a picture, as "WxH". */
    protected static String size(byte[] picture) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        return image.getWidth() + "x" + image.getHeight();
    }

    /** A long press on the named row starts selecting; a tap then selects it. */
    protected static void select(View list, String name) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row(list, name).performLongClick();
        settle();
        tap(row(list, name));
    }

    /** A 400x300 camera picture (JPEG): blue, with red bands 40 px wide at the left and right. */
    protected static byte[] shot() throws IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, x < 40 || x >= 360 ? 0xff0000 : 0x0000ff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The album as the program reaches it (the hub's album tile), synced: its folder grid. */
    protected RecyclerView openAlbum() {
        fromHub(R.id.ivCarma, PhotoFolderActivity.class);
        RecyclerView grid = PhotoMainFragment.getInstantiate().getView().findViewById(R.id.swipe_target);
        assertTrue("grid", waitFor(() -> shows(grid, "我的相册")));
        return grid;
    }

    /** The photos the phone keeps of a folder, newest first, as "name state" (0 kept, 1 uploaded). */
    protected String photos(String folder) {
        List<String> out = new ArrayList<>();
        for (PhotoFileBean f : new PhotoFileDaoImp(app).queryIdForPhotoFileALL(folder)) {
            out.add(f.getFile_name() + " " + f.getFile_upload_state());
        }
        return out.toString();
    }
}
