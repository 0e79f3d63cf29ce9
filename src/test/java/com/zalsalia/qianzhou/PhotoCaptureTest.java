/*
 * Drives the photo album screens end to end under Robolectric, with native graphics and the test
 * camera shadow, against the stub server that AppTest holds. Each test signs in and opens the
 * album grid. It then acts through taps on the views of the singleton fragments, which it reaches
 * with getInstantiate. Last, it checks the multipart requests recorded at /picture/app/picture and
 * the rows the local folder and photo DAOs keep. capture and framed wrap the path every shot
 * takes: the camera button, the popup choice, the camera screen that starts, the shot, the shear
 * save and the naming dialog. size and sizes compare pictures as width-by-height strings such as
 * 300x320.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.zalsalia.qianzhou.activity.PhotoFolderActivity;
import com.zalsalia.qianzhou.activity.camera.DocumentSkewCorretionActivity;
import com.zalsalia.qianzhou.activity.camera.localCameraActivity;
import com.zalsalia.qianzhou.db.lmp.PhotoFileDaoImp;
import com.zalsalia.qianzhou.db.lmp.PhotoFolderDaoImp;
import com.zalsalia.qianzhou.fragment.photo.PhotoEditFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoListFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoMainFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoMessageFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoUploadFragment;
import com.zalsalia.qianzhou.photo.fragment.photo.PhotoShearFragment;
import com.zalsalia.qianzhou.server.StubServer;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.views.CropImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/** Photos taken into the album with its two camera screens, and the uploads kept for later. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.TestCamera.class)
public class PhotoCaptureTest extends AppTest {

    @Test
    public void theCamerasUploadTheFramedPartIntoTheFolderChosen() throws Exception {
        login("13800000001", "secret12");
        String spring = album("春游");
        String park = album("公园");
        RecyclerView grid = openAlbum();
        // Opening 公园 before the shot makes it the open album, and the save dialog's folder spinner
        // then holds that album's name.
        tap(row(grid, "公园"));
        Dialog save = framed(list().findViewById(R.id.iv_file_photo), R.id.local_camera, localCameraActivity.class);
        assertEquals("公园|", texts(save.findViewById(R.id.spinner)));
        ((EditText) save.findViewById(R.id.file_et_name)).setText("合影");
        tap(save.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> "上传成功".equals(toast())));

        tap(list().findViewById(R.id.linear_list_back));
        // Here the document camera is used from the main grid with no album open, and no name is
        // typed. The upload therefore carries the default time-based name and lands in 春游, the
        // first album made.
        save = framed(main().findViewById(R.id.iv_photo), R.id.hw_camera, DocumentSkewCorretionActivity.class);
        // The clock is read before and after the confirm tap. If a second boundary passes during
        // the tap, either reading can be the name the dialog gave.
        String before = now();
        tap(save.findViewById(R.id.btn_confirm));
        String after = now();
        // Both uploads must arrive before the list is read by index: first the local camera's,
        // then the document camera's.
        assertTrue(waitFor(() -> server.received("/picture/app/picture").size() == 2));

        StubServer.Req local = server.received("/picture/app/picture").get(0);
        // The local camera's upload goes as type 1 into the 公园 folder under the typed name 合影.
        assertEquals("1 " + park + " 合影", local.param("type") + " " + local.param("folder_id") + " " + local.param("file_name"));
        BufferedImage framed = ImageIO.read(new ByteArrayInputStream(local.file("file")));
        // The uploaded picture must be 320 by 300, and two opposite corners must pass blue, so the
        // edges hold none of the band outside the frame.
        assertEquals("320x300", framed.getWidth() + "x" + framed.getHeight());
        assertTrue("no red band", blue(framed.getRGB(0, 0)) && blue(framed.getRGB(319, 299)));
        StubServer.Req document = server.received("/picture/app/picture").get(1);
        assertEquals(spring, document.param("folder_id"));
        assertTrue(document.param("file_name"), document.param("file_name").equals(before) || document.param("file_name").equals(after));
    }

    @Test
    public void shotsTakenOfflineStayOnThePhoneUntilTheSelectedOnesAreUploaded() throws Exception {
        login("13800000001", "secret12");
        RecyclerView grid = openAlbum();
        // With the network off, each save fails to upload, shows the connection-failure toast and
        // keeps the photo on the phone only.
        network(false);
        for (String name : new String[]{"p1", "p2", "p3"}) {
            capture(name);
            assertEquals("网络连接失败，请检查网络", toast());
        }
        // No album was made in this test, so the first local folder row is the default album.
        String mine = new PhotoFolderDaoImp(app).queryPhotoFolderALL().get(0).getFolder_id();
        // The folder's photos come back newest first. The second number stays 0 until that photo
        // is uploaded and turns 1 after, as checked further down.
        assertEquals("[p3 0, p2 0, p1 0]", photos(mine));

        network(true);
        // Opening and leaving the album with the network back lets the grid count refresh; the
        // wait ends once the row shows 我的相册 with 3.
        tap(row(grid, "我的相册"));
        tap(list().findViewById(R.id.linear_list_back));
        assertTrue(waitFor(() -> shows(grid, "我的相册|3")));
        tap(main().findViewById(R.id.iv_upload));
        View upload = PhotoUploadFragment.getInstantiate().getView();
        assertTrue(texts(upload), shows(upload, "待上传（3）"));
        // Tapping upload before any photo is chosen is refused with a toast asking to pick photos
        // first.
        tap(upload.findViewById(R.id.btn_upload_operation));
        assertEquals("请先选择照片", toast());
        GridView pending = upload.findViewById(R.id.gv_upload);
        View p1 = row(pending, "p1");
        // The long press starts choosing. The two item clicks that follow leave p1 and p2 chosen,
        // which the upload of exactly those two confirms.
        pending.getOnItemLongClickListener().onItemLongClick(pending, p1, pending.getPositionForView(p1), 0);
        for (String name : new String[]{"p1", "p2"}) {
            View item = row(pending, name);
            pending.performItemClick(item, pending.getPositionForView(item), 0);
        }
        tap(upload.findViewById(R.id.btn_upload_operation));
        assertTrue(waitFor(() -> photos(mine).equals("[p3 0, p2 1, p1 1]")));
        // Moves the main looper's clock on two seconds so that delayed work posted after the
        // upload runs before the pending count is read; p3 is the one left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(texts(upload), shows(upload, "待上传（1）"));
        List<String> sent = new ArrayList<>();
        for (StubServer.Req r : server.received("/picture/app/picture")) {
            sent.add(r.param("type") + " " + r.param("folder_id") + " " + r.param("file_name"));
        }
        // The uploads go out in p1, p2 order, each as type 1 into the default folder under its own
        // name.
        assertEquals("[1 " + mine + " p1, 1 " + mine + " p2]", sent.toString());
    }

    @Test
    public void aPhotoKeptOnThePhoneIsTurnedCroppedAndShared() throws Exception {
        login("13800000001", "secret12");
        RecyclerView grid = openAlbum();
        network(false);
        capture("p1");
        tap(row(grid, "我的相册"));
        RecyclerView photos = list().findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> shows(photos, "p1")));
        tap(row(photos, "p1"));
        View viewer = PhotoMessageFragment.getInstantiate().getView();
        // Turning once and then saving writes the 320 by 300 shot as 300 by 320 into the image
        // save folder; the wait polls the sizes of all files there.
        tap(viewer.findViewById(R.id.rotate_layout));
        tap(viewer.findViewById(R.id.save_layout));
        File saved = new File(FileUtils.getImage_save_path());
        assertTrue("turned picture written", waitFor(() -> sizes(saved).contains("300x320")));
        // The popup still open after the save is closed with its cancel button before cropping
        // starts.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cancel));

        tap(viewer.findViewById(R.id.tailoring_layout));
        CropImageView crop = PhotoEditFragment.getInstantiate().getView().findViewById(R.id.iv_edit);
        // Saving is tapped only once the crop view holds a picture.
        assertTrue("picture shown for cropping", waitFor(() -> crop.getCropImage() != null));
        Activity album = PhotoEditFragment.getInstantiate().getActivity();
        // The crop must still save after this stop and start pair on the album activity.
        new Instrumentation().callActivityOnStop(album); // to the background and back
        new Instrumentation().callActivityOnStart(album);
        tap(PhotoEditFragment.getInstantiate().getView().findViewById(R.id.tv_edit_save));
        // The crop save asks for confirmation in a dialog, and then shows the 保存成功 toast.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> ShadowToast.showedToast("保存成功")));
        String mine = new PhotoFolderDaoImp(app).queryPhotoFolderALL().get(0).getFolder_id();
        // The photo's recorded image file is the cropped one, and a picture of the same size must
        // be among the files in the save folder.
        String cropped = new PhotoFileDaoImp(app).queryIdForPhotoFileALL(mine).get(0).getFile_image_url();
        assertTrue(sizes(saved).toString(), sizes(saved).contains(size(new File(cropped))));

        tap(row(grid, "我的相册"));
        assertTrue(waitFor(() -> shows(photos, "p1")));
        tap(row(photos, "p1"));
        tap(viewer.findViewById(R.id.share_layout));
        settle();
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wx_friend_layout));
        Intent weChat = null;
        // Drains every started activity and keeps the last one whose component is in WeChat's
        // package.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            weChat = "com.tencent.mm".equals(i.getComponent().getPackageName()) ? i : weChat;
        }
        // The WeChat request carries scene 1 and image bytes whose dimensions equal those of the
        // cropped file.
        assertEquals(1, weChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(size(new File(cropped)), size(weChat.getByteArrayExtra("_wximageobject_imageData")));
    }

    @Test
    public void keptPhotosAreRenamedAndDeletedOnThePhoneAloneAndTheViewerSyncsOne() throws Exception {
        login("13800000001", "secret12");
        RecyclerView grid = openAlbum();
        network(false);
        capture("p1");
        capture("p2");
        network(true);
        tap(row(grid, "我的相册"));
        RecyclerView photos = list().findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> shows(photos, "p1")));
        select(photos, "p1");
        tap(list().findViewById(R.id.photo_file_rename_layout));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.folder_et_name)).setText("照片");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> shows(photos, "照片")));
        select(photos, "p2");
        tap(list().findViewById(R.id.photo_file_del_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> !shows(photos, "p2")));
        String mine = new PhotoFolderDaoImp(app).queryPhotoFolderALL().get(0).getFolder_id();
        assertEquals("[照片 0]", photos(mine));
        // Renaming and deleting kept photos sends nothing to the server, even though the network
        // is back on.
        assertEquals(0, server.received("/picture/app/picture").size());

        tap(list().findViewById(R.id.linear_list_back));
        // Waits until the main grid shows its upload button before tapping it.
        assertTrue(waitFor(() -> main().findViewById(R.id.iv_upload).getVisibility() == View.VISIBLE));
        tap(main().findViewById(R.id.iv_upload));
        GridView pending = PhotoUploadFragment.getInstantiate().getView().findViewById(R.id.gv_upload);
        // 照片 is the only pending photo left, so it sits at position 0; clicking it opens the
        // viewer.
        pending.performItemClick(row(pending, "照片"), 0, 0);
        settle();
        View viewer = PhotoMessageFragment.getInstantiate().getView();
        // The viewer's sync uploads this one photo under its new name, and its local flag turns 1.
        tap(viewer.findViewById(R.id.rl_click));
        assertTrue(waitFor(() -> ShadowToast.showedToast("同步成功")));
        StubServer.Req sync = server.received("/picture/app/picture").get(0);
        assertEquals("1 " + mine + " 照片", sync.param("type") + " " + sync.param("folder_id") + " " + sync.param("file_name"));
        assertEquals("[照片 1]", photos(mine));
    }

    @Test
    public void theShearScreenOpensItsSaveDialogOnlyOnceTheCropIsWritten() throws Exception {
        login("13800000001", "secret12");
        openAlbum();
        PhotoFolderActivity album = (PhotoFolderActivity) PhotoMainFragment.getInstantiate().getActivity();
        PhotoShearFragment shear = PhotoShearFragment.getInstantiate();
        // The shear fragment is given a JPEG path and put straight into the album activity's main
        // frame, with no camera involved.
        shear.setFilePath(jpeg("shot.jpg").getPath());
        album.replaceFragment(album.getSupportFragmentManager(), shear, R.id.main_frame_layout);
        settle();
        // A save tap before the frame view has been drawn opens no dialog.
        tap(shear.getView().findViewById(R.id.tv_shear_save));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        View frame = shear.getView().findViewById(R.id.myRectView);
        // Drawing the frame view once onto a bitmap of its own size gives it its first draw. After
        // that the same tap writes the crop and opens the dialog.
        frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(shear.getView().findViewById(R.id.tv_shear_save));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // fileUrl is the fragment's field holding the path of the written crop.
        assertTrue("crop written", new File((String) field(shear, "fileUrl")).exists());
    }

    /** A shot with the album's own camera from the grid, named and saved. */
    private void capture(String name) throws Exception {
        // Always shoots from the main grid with the album's own camera, so the main fragment must
        // be showing. settle lets the save, or its failure toast, finish before the next shot.
        Dialog save = framed(main().findViewById(R.id.iv_photo), R.id.local_camera, localCameraActivity.class);
        ((EditText) save.findViewById(R.id.file_et_name)).setText(name);
        tap(save.findViewById(R.id.btn_confirm));
        settle();
    }

    /** The camera screen a camera button's popup starts, after a shot and its save: the naming dialog. */
    private Dialog framed(View button, int choice, Class<? extends Activity> screen) throws Exception {
        // choice picks local_camera or hw_camera in the popup the button opens, and follow takes
        // the activity that choice started, which must be of class screen.
        tap(button);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(choice));
        Activity camera = follow(screen);
        shoot(camera);
        tap(camera.findViewById(R.id.tv_shear_save));
        return ShadowDialog.getLatestDialog();
    }

    /** The sizes of the pictures in a folder. */
    private static List<String> sizes(File dir) {
        List<String> out = new ArrayList<>();
        for (File f : dir.listFiles()) {
            out.add(size(f));
        }
        return out;
    }

    private static String size(File jpeg) {
        // The checked IOException is rethrown unchecked so that the call can sit inside waitFor
        // lambdas and assertion messages.
        try {
            return size(Files.readAllBytes(jpeg.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The low byte of the ARGB int is blue and bits 16 to 23 are red. For 0xff2040e0, blue 0xe0
     * (224) is above 0xc0 and red 0x20 (32) is below 0x40, so it passes.
     */
    private static boolean blue(int rgb) {
        return (rgb & 0xff) > 0xc0 && (rgb >> 16 & 0xff) < 0x40;
    }

    /** The name the save dialog gives a photo left unnamed: the time in China as hms_qz. */
    private static String now() {
        // The fields are not zero-padded, so 9:05:07 gives 957_qz.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        return "" + c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + "_qz";
    }

    private static View main() {
        return PhotoMainFragment.getInstantiate().getView();
    }

    private static View list() {
        return PhotoListFragment.getInstantiate().getView();
    }
}
