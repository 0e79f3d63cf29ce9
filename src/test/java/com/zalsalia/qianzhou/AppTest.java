/*
 * Base class for Robolectric tests that drive the app end to end against a StubServer: setUpApp
 * starts the server and points the app at it through the qianzhou.server property, and resetApp
 * drains outstanding work, stops the server and nulls the static singletons, the click-debounce
 * time and the default EventBus. The helpers fall into groups sharing this state: calls through
 * the app's own PhotoRequestUtils (call, login, album, uploadVoice), raw form POSTs acting as
 * other phones (call with a token, signIn, applicant), screen driving (start, follow, tap, texts,
 * shows), and fakes for camera, Bluetooth speakers and microphone. Most helpers run the main
 * looper themselves, because answers arrive as posted main-thread work.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yt.android.zxing.callback.OnDecodedResultListener;
import com.zalsalia.qianzhou.activity.MainDisplayActivity;
import com.zalsalia.qianzhou.activity.PhotoFolderActivity;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.UserInfoBean;
import com.zalsalia.qianzhou.configure.GlobalConfiguration;
import com.zalsalia.qianzhou.db.lmp.PhotoFileDaoImp;
import com.zalsalia.qianzhou.fragment.photo.PhotoMainFragment;
import com.zalsalia.qianzhou.http.OnHttpCallBack;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.http.RequestResult;
import com.zalsalia.qianzhou.server.StubServer;
import com.zalsalia.qianzhou.utils.AccountManager;
import com.zalsalia.qianzhou.utils.StringToHex;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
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

    /**
     * A new server per test, so data posted by one test is not seen by the next.
     */
    protected StubServer server;
    protected Application app;

    @Before
    public void setUpApp() throws Exception {
        // The server's address, not a fixed port, is what the app is given, through the system
        // property on the next line.
        server = StubServer.start(0);
        System.setProperty("qianzhou.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // Called after the address property changes, as network() also does, so the app's next
        // requests are built against the new server.
        PhotoRequestUtils.getInstance().onDestroy();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission the manifest requests is granted up front, so permission checks in the
        // screens pass without dialogs.
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Static state is reset after each test, so that the next test's application starts anew. */
    @After
    public void resetApp() throws Exception {
        // Answers still on their way land in this test, not in the next one's app.
        for (int quiet = 0, i = 0; quiet < 3 && i < 100; i++) {
            // Each round runs main-thread work, gives background threads 20 ms, and counts
            // consecutive rounds with the server idle; e.g. busy in rounds 0 to 4 and idle in 5, 6
            // and 7 ends the loop after round 7, and 100 rounds cap it at about two seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            quiet = server.busy() ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // The field list is static and built once per test JVM from the compiled classes under
        // target/classes, then reused for every later test.
        if (singletons == null) {
            singletons = new ArrayList<>();
            File root = new File("target/classes");
            collect(root, new File(root, "com/zalsalia/qianzhou"));
        }
        for (Field f : singletons) {
            // Static fields are nulled on the class itself, so each singleton is created afresh by
            // its next getInstance-style use.
            f.set(null, null);
        }
        Field last = Class.forName("com.zalsalia.qianzhou.utils.PhotoCommon").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // A far-past time makes the first click of the next test pass the debounce; halving
        // Long.MIN_VALUE keeps a difference such as now minus this value inside the long range
        // instead of overflowing.
        last.setLong(null, Long.MIN_VALUE / 2);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With its default instance nulled, EventBus.getDefault builds a new bus, so subscribers
        // registered in this test receive nothing in the next.
        bus.set(null, null);
    }

    /** The app's classes (not nested ones) that declare a static field of their own type. */
    private static void collect(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // The path relative to root, e.g. "com/zalsalia/qianzhou/utils/AccountManager.class";
            // the +1 drops the separator after root.
            String name = f.getPath().substring(root.getPath().length() + 1);
            if (f.isDirectory()) {
                collect(root, f);
            } else if (name.endsWith(".class") && !name.contains("$") && !name.endsWith("/R.class")) {
                // Cutting ".class" and turning '/' into '.' gives the class name; initialize=false
                // loads the class without running its static initializers.
                Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                        AppTest.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    // Only non-final static fields whose declared type is exactly the declaring
                    // class are taken, which is the shape of a lazily created singleton.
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
        // Type "3" with empty code field is the phone-and-password login; loginWeChat below uses
        // type "1" with the code instead.
        RequestResult r = call(cb -> PhotoRequestUtils.getInstance().onNewLogin("3", "", phone, password, cb));
        // A failed answer fails the test with the server's msg as the message.
        assertTrue(r.msg, r.isSuccess());
        return AccountManager.getInstance().onLoginSaveUserInfo(r);
    }

    /** Runs the main looper, with short sleeps for the app's threads, until done() or ~5 s. */
    protected static boolean waitFor(BooleanSupplier done) {
        // 100 rounds of idle plus 50 ms sleep give about five seconds; done is checked after each
        // idle, so results posted to the main thread are seen.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait reports false rather than
                // continuing.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets requests in flight finish: the main looper runs for a while. */
    protected static void settle() {
        // Six rounds of idle and 50 ms sleep (about 300 ms), then a final idle to run whatever the
        // last sleep let background threads post.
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
        // The one-element array lets the lambda store the intent it found; getNextStartedActivity
        // removes each intent it returns from Robolectric's queue.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no screen started", next[0]);
        return next[0];
    }

    /** Starts the next activity the app started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = nextStarted();
        // The assertion message is the started class name, so a wrong screen shows what was
        // started instead.
        assertTrue(next.getComponent().getClassName(), expected.getName().equals(next.getComponent().getClassName()));
        return start(expected, next);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume; the idle afterwards runs
        // work those posted.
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
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Any TextView subclass counts here, including buttons and edit fields; each text is
            // followed by '|', e.g. "a|b|".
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

    /** A field of an object by name, from its class or a superclass: the parts the host plays with. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        // The loop walks from the object's own class up the superclass chain and has no exit but a
        // return or the throw below.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    // Once the search reaches a class with no superclass, the NoSuchFieldException
                    // from that last class is rethrown.
                    throw e;
                }
            }
        }
    }

    /**
     * Holds a QR code of text before the back camera of a scanning screen (its PreviewHelper
     * previewHelper, its surface_view): the surface comes up and the open camera gives one frame.
     */
    protected static void scanCode(Activity activity, String text) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric's camera list is given a back-facing camera with id 0 for the screen to
        // open.
        ShadowCamera.addCameraInfo(0, back);
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // The callbacks are copied first, as surfaceCreated may add or remove callbacks while the
        // loop runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The camera is the one the screen's PreviewHelper opened when the surface came up, so
        // surfaceCreated must run first.
        Camera camera = field(field(activity, "previewHelper"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is a square whose side equals the preview height, so it fills the frame's
        // full height from the left edge.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // The frame has width*height luminance bytes plus half as many again for colour, as a YUV
        // 4:2:0 preview frame does; e.g. 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is drawn: dark modules become 0, everything else,
                // including columns right of the code, 255; the colour bytes stay 0.
                frame[y * size.width + x] = x < code.getWidth() && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The hub as the program reaches it: a stored login, then the launch gate. */
    protected ActivityController<MainDisplayActivity> hub(String phone) {
        login(phone, "secret12");
        // The launch screen reads the login stored above and should start the hub; its start
        // intent is then used to build the hub as the system would.
        Robolectric.buildActivity(HomePageActivity.class).setup();
        Intent next = nextStarted();
        assertTrue(next.toString(), MainDisplayActivity.class.getName().equals(next.getComponent().getClassName()));
        ActivityController<MainDisplayActivity> hub = Robolectric.buildActivity(MainDisplayActivity.class, next).setup();
        settle();
        return hub;
    }

    /** Runs one of the app's own requests (PhotoRequestUtils) and waits for its answer. */
    protected static RequestResult call(Consumer<OnHttpCallBack<RequestResult>> request) {
        final Object[] answer = new Object[1];
        request.accept(new OnHttpCallBack<RequestResult>() {
            @Override
            public void onSuccessful(RequestResult r) {
                // The answer is only stored; the wait below polls for it on the test thread.
                answer[0] = r;
            }

            @Override
            public void onError(String e) {
                // An error stores its text, which also ends the wait; the instanceof assertion
                // then fails with that text as its message.
                answer[0] = e;
            }

            @Override
            public void onComplete() {
            }
        });
        assertTrue("no answer", waitFor(() -> answer[0] != null));
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof RequestResult);
        return (RequestResult) answer[0];
    }

    /** Signs in as the WeChat user of an auth code, as the WeChat app's answer does; stores the user. */
    protected UserInfoBean loginWeChat(String code) {
        RequestResult r = call(cb -> PhotoRequestUtils.getInstance().onNewLogin("1", code, "", "", cb));
        assertTrue(r.msg, r.isSuccess());
        return AccountManager.getInstance().onLoginSaveUserInfo(r);
    }

    /** Another phone's call to the stand-in server (a form POST with its token); the reply's data. */
    protected JsonElement call(String token, String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // fields are name/value pairs: "type","3","phone","138" becomes "type=3&phone=138", with
        // only values URL-encoded.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The path's leading '/' is dropped before it is appended to server.url().
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path.substring(1)).openConnection();
        // Enabling output makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A null token sends no token header, as a phone that has not signed in would.
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // The body's top-level "data" object holds the app-level status, msg and data; its own
        // "data" is what is returned.
        JsonObject inner = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        // Any status other than "1000" fails the test with the path and the server's msg.
        assertEquals(path + ": " + inner.get("msg"), "1000", inner.get("status").getAsString());
        return inner.get("data");
    }

    /** Another user signs in by phone and password on their own phone; their token. */
    protected String signIn(String phone, String password) throws Exception {
        return call(null, "/api/new-login", "type", "3", "phone", phone, "pwd", password)
                .getAsJsonObject().get("access_token").getAsString();
    }

    /** A user's tap: the click debounce's half second passes first, then the main looper runs. */
    protected static void tap(View view) {
        // Advancing the main looper one second moves the clock past the click debounce and runs
        // delayed work that was due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As waitFor, but time passes on the main looper too, so that lists lay out their rows. */
    protected static boolean waitForFrames(BooleanSupplier done) {
        return waitFor(() -> {
            // Each poll moves the looper clock 20 ms, so delayed posts such as layout passes run
            // even though no real frame time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** The program's way in: the hub for the stored login, a tap on its tile, the screen it starts. */
    protected <T extends Activity> T fromHub(int tile, Class<T> screen) {
        // The hub starts with an empty intent and relies on the login already stored, unlike
        // hub(), which logs in and goes through the launch screen.
        Activity hub = start(MainDisplayActivity.class, new Intent());
        tap(hub.findViewById(tile));
        return follow(screen);
    }

    /** The row of a list whose texts include the given one. */
    protected static View row(View list, String text) {
        // Only direct children of the list are searched, so a row means an item view as laid out
        // now.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (shows(row, text)) {
                return row;
            }
        }
        // The failure message lists all visible texts of the list to show what rows exist.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The first view of the given type under a view. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first in child order, so the view itself, then its earliest matching
        // descendant, wins; null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types an SMS code into the app's six code boxes, as the user does. */
    protected static void typeCode(View codeBoxes, String code) {
        ((EditText) ((ViewGroup) codeBoxes).getChildAt(1)).setText(code);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG picture, as a camera screen leaves it. */
    protected File jpeg(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap compressed at quality 90 gives a valid JPEG file of a few hundred
            // bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The text a text view under a view or screen shows. */
    protected static String text(View root, int id) {
        // The id must name a TextView under root, otherwise the cast or a null view fails the
        // test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The confirming button of the dialog last shown, tapped. */
    protected static void confirm() {
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Taps a row that asks for a name in a dialog, types the name and confirms. */
    protected static void nameDialog(View row, String name) {
        tap(row);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText)).setText(name);
        confirm();
    }

    /** The account of a token creates its child's QianZhou ID (and family) on its phone; the ID. */
    protected String newChild(String token) throws Exception {
        // The child's name, sex and birthday are fixed; only the new ID is returned.
        return call(token, "/user/create_child_id", "username", "小宝", "sex", "1", "birthday", "2021-03-04")
                .getAsJsonObject().get("cid").getAsString();
    }

    /** The user info the stand-in server holds for a token. */
    protected JsonObject userOf(String token) throws Exception {
        return call(token, "/user/personal-info").getAsJsonObject();
    }

    /** Another parent, on their phone, asks to join the family of a QianZhou ID; their token. */
    protected String applicant(String phone, String cid) throws Exception {
        // The applicant uses the same password that hub() logs in with.
        String token = signIn(phone, "secret12");
        call(token, "/user/bind-cid", "cid", cid);
        return token;
    }

    /**
     * Parrot speakers as Robolectric's Bluetooth shadows play them, reported to the app's running
     * LE scan; each keeps what the app wrote to it and sends notifications through its GATT.
     */
    protected static Speaker[] speakers(String... macs) {
        // The scanner shadow used below is the one belonging to the adapter that BleManager uses,
        // so results reach the app's own scan.
        BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
        Speaker[] found = new Speaker[macs.length];
        for (int i = 0; i < macs.length; i++) {
            found[i] = new Speaker(adapter.getRemoteDevice(macs[i]));
            // Every registered scan callback hears each speaker with RSSI -60, no scan record and
            // timestamp 0; with no scan running nothing is reported.
            for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(found[i].device, null, -60, 0));
            }
        }
        return found;
    }

    /** One speaker: the parrot's GATT service, notify 0000ff01 and write 0000ff11 (GlobalConfiguration). */
    protected static class Speaker {
        /**
         * The device a test's MAC address maps to on the shared adapter.
         */
        public final BluetoothDevice device;
        /** The commands the app wrote, as hex, oldest first. */
        public final List<String> written = new ArrayList<>();
        /**
         * Stays null until the app connects; answer needs that connection first.
         */
        public BluetoothGatt gatt;
        private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                UUID.fromString(GlobalConfiguration.NOTIFY_UUID), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

        Speaker(BluetoothDevice device) {
            this.device = device;
            notify.addDescriptor(new BluetoothGattDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattService service = new BluetoothGattService(
                    UUID.fromString(GlobalConfiguration.SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(GlobalConfiguration.WRITE_UUID),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
                @Override
                public boolean setValue(byte[] value) {
                    // Each value the app sets on the write characteristic is recorded as hex
                    // before the write goes on.
                    written.add(StringToHex.bytesToHex(value));
                    return super.setValue(value);
                }
            });
            // Runs when the app connects: the GATT is kept, the service offered for discovery,
            // notifications on it allowed, and the connection reported.
            shadowOf(device).setGattConnectionInterceptor(g -> {
                gatt = g;
                shadowOf(g).addDiscoverableService(service);
                shadowOf(g).allowCharacteristicNotification(notify);
                shadowOf(g).notifyConnection(device.getAddress());
            });
        }

        /** The text the written commands of one kind carry: each is kind, index, length, data. */
        public String carried(String kind) {
            StringBuilder hex = new StringBuilder();
            int n = 0;
            for (String cmd : written) {
                // Commands are matched by hex prefix; the header is four bytes, with the running
                // index in byte 2 and the data length in byte 3.
                if (cmd.startsWith(kind)) {
                    // Indexes count from 1 across the commands of this kind, in order; e.g. kind
                    // "AA01" with "AA010103616263" has index 1 and length 3 (7 bytes minus 4).
                    assertEquals(++n, Integer.parseInt(cmd.substring(4, 6), 16));
                    assertEquals(cmd.length() / 2 - 4, Integer.parseInt(cmd.substring(6, 8), 16));
                    hex.append(cmd.substring(8));
                }
            }
            // The data parts of all matching commands are joined and decoded as UTF-8, so text
            // split over several commands comes back whole.
            return new String(HexFormat.of().parseHex(hex), StandardCharsets.UTF_8);
        }

        /** The speaker notifies the app with these bytes (hex). */
        public void answer(String hex) {
            // The callback gets the notify characteristic and the bytes directly, as a
            // notification would arrive; the idle runs what the app posts in response.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, StringToHex.hexToByteArray(hex));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts samples delivered to the app across all tests; it is atomic because the recording
     * thread adds while the test thread reads.
     */
    private static final AtomicLong heard = new AtomicLong();

    /** The microphone hears a 440 Hz tone, delivered as fast as it would be heard. */
    protected static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // A 440 Hz sine of amplitude 8000 at 44100 samples per second, computed from
                    // the sample's index within this read.
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
                }
                try {
                    // Each read sleeps as long as its samples last: 4410 samples take 100 ms.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                heard.addAndGet(size);
                return size;
            }
        });
    }

    /** Waits (up to ~5 s) while the app records until the microphone was heard this much longer. */
    protected static void hear(long millis) throws InterruptedException {
        // The target is relative to the current count: 2000 ms means 88200 more samples.
        long until = heard.get() + millis * 44100 / 1000;
        // At most 100 sleeps of 50 ms, ending early once enough samples were read.
        for (int i = 0; i < 100 && heard.get() < until; i++) {
            Thread.sleep(50);
        }
        assertTrue("the microphone was not heard", heard.get() >= until);
    }

    /** A voice label recorded onto a dot (oid) of a speaker, uploaded as the app does; its file's URL. */
    protected String uploadVoice(String pid, String oid, String name) throws Exception {
        File file = new File(app.getCacheDir(), name + ".mp3");
        // A three-byte placeholder body is enough for the upload; its content is not checked here.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        HashMap<String, String> fields = new HashMap<>();
        fields.put("oid", oid);
        fields.put("label_name", name);
        fields.put("duration", "00:05");
        fields.put("pid", pid);
        RequestResult result = call(cb -> PhotoRequestUtils.getInstance().uploadAudio(fields, file.getPath(), cb));
        // The answer's data is read as a map whose "file" entry is the uploaded file's URL.
        return ((Map<?, ?>) result.data).get("file").toString();
    }

    /** The code decoder (the zxing stand-in's PreviewHelper of this screen part) reads a QR code. */
    protected static void scanned(Object screen, String code) throws Exception {
        // The screen part must declare previewHelper itself, since getDeclaredField looks in its
        // own class only.
        Field helper = screen.getClass().getDeclaredField("previewHelper");
        helper.setAccessible(true);
        Object preview = helper.get(screen);
        Field listener = preview.getClass().getDeclaredField("onDecodedResultListener");
        listener.setAccessible(true);
        ((OnDecodedResultListener) listener.get(preview)).onDecodedResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The network fails (false: the app's server address refuses connections) or works again. */
    protected void network(boolean up) throws IOException {
        // A server socket on port 0 gets a free port; once the try closes it, connections to that
        // port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("qianzhou.server", up ? server.url() : "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        // The clients are dropped after each change so the app's next requests use the new
        // address.
        PhotoRequestUtils.getInstance().onDestroy();
    }

    /**
     * The device's back camera (add to @Config(shadows)): a shot waits for the test, which hands the
     * app's JPEG callback a picture with shoot.
     */
    @Implements(Camera.class)
    public static class TestCamera extends ShadowCamera {
        /**
         * Static, so the test can reach the callback the app passed; it holds the last shot's JPEG
         * callback until shoot clears it.
         */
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
            // The picture is not taken here; the JPEG callback is kept for shoot to call with its
            // own picture.
            taken = jpeg;
        }
    }

    /** Presses the shutter of a camera screen; the camera gives the picture of shot(). */
    protected static void shoot(Activity camera) throws IOException {
        // Cleared first so a callback left from an earlier shot cannot satisfy the assertion
        // below.
        TestCamera.taken = null;
        tap(camera.findViewById(R.id.photo_camera_img));
        assertNotNull("no picture taken", TestCamera.taken);
        // The app's callback gets shot()'s JPEG and a null camera.
        TestCamera.taken.onPictureTaken(shot(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the visible texts under a view include these, in a row ("a|b" for a then b). */
    protected static boolean shows(View view, String text) {
        // Leading and trailing '|' anchor the match to whole texts: for texts "a|bc|", "bc" and
        // "a|bc" match but "c" does not.
        return ("|" + texts(view)).contains("|" + text + "|");
    }

    /** An album folder the user made on another phone with photos (40x20 JPEGs) of these names; its id. */
    protected String album(String name, String... photos) throws IOException {
        RequestResult made = call(cb -> PhotoRequestUtils.getInstance().requestAddPhotoFolder("1", name, cb));
        // The folder id comes from the answer's data map and is turned into a String whatever its
        // type.
        String id = String.valueOf(((Map<?, ?>) made.data).get("folder_id"));
        for (String photo : photos) {
            File file = new File(app.getCacheDir(), photo + ".jpg");
            // A new BufferedImage is all black, so each photo is a 40x20 black JPEG written to the
            // cache directory.
            ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
            PhotoFileBean bean = new PhotoFileBean();
            bean.setFile_folder_id(id);
            bean.setFile_name(photo);
            bean.setFile_image_url(file.getPath());
            // Each photo is added to the new folder by the app's own request, using the file's
            // local path as its image URL.
            call(cb -> PhotoRequestUtils.getInstance().requestAddPhotoFile("1", bean, cb));
        }
        return id;
    }

    /** The width and height of a picture, as "WxH". */
    protected static String size(byte[] picture) throws IOException {
        // ImageIO decodes the bytes, so any format it reads works, JPEG or PNG.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        return image.getWidth() + "x" + image.getHeight();
    }

    /** A long press on the named row starts selecting; a tap then selects it. */
    protected static void select(View list, String name) {
        // The system clock moves one second first, so the long press is not taken as a click
        // within the debounce.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The row is looked up again before the tap, as the long press may rebuild the list.
        row(list, name).performLongClick();
        settle();
        tap(row(list, name));
    }

    /** A 400x300 camera picture (JPEG): blue, with red bands 40 px wide at the left and right. */
    protected static byte[] shot() throws IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                // Pixels with x below 40 or at 360 and above are red, the rest blue: (20,150) is
                // red, (200,150) is blue.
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
        // The grid belongs to the PhotoMainFragment instance returned by getInstantiate, found by
        // its swipe_target id.
        RecyclerView grid = PhotoMainFragment.getInstantiate().getView().findViewById(R.id.swipe_target);
        assertTrue("grid", waitFor(() -> shows(grid, "我的相册")));
        return grid;
    }

    /** The photos the phone keeps of a folder, newest first, as "name state" (0 kept, 1 uploaded). */
    protected String photos(String folder) {
        List<String> out = new ArrayList<>();
        // Each kept photo is listed as name and upload state, giving e.g. "[a 1, b 0]" through
        // List.toString.
        for (PhotoFileBean f : new PhotoFileDaoImp(app).queryIdForPhotoFileALL(folder)) {
            out.add(f.getFile_name() + " " + f.getFile_upload_state());
        }
        return out.toString();
    }
}
