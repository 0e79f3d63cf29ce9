/*
 * These tests cover the photo viewer and the crop screen, both reached from the album grid through
 * openPhoto. The first test pages to another photo, reads the info popup, saves a rotated copy and
 * shares a photo. The second drags a crop rectangle over the shown picture and saves it. Both read
 * the last /picture/app/picture request and check it is type 4 with the photo's file_id. They also
 * check the pixel size of the uploaded image.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.db.lmp.PhotoFileDaoImp;
import com.zalsalia.qianzhou.fragment.photo.PhotoEditFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoListFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoMainFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoMessageFragment;
import com.zalsalia.qianzhou.server.StubServer;
import com.zalsalia.qianzhou.utils.FileUtils;
import com.zalsalia.qianzhou.views.CropImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The photo viewer and the crop screen, opened from a folder's photo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest extends AppTest {

    @Test
    public void theViewerPagesShowsInfoSavesATurnedPictureAndShares() throws Exception {
        login("13800000001", "secret12");
        String spring = album("春游", "a", "b");
        View viewer = openPhoto("春游", "a");
        // Row 0 of the folder in the database is b, which is why paging to item 0 moves the viewer
        // from a to b.
        PhotoFileBean b = new PhotoFileDaoImp(app).queryIdForPhotoFileALL(spring).get(0);
        assertTrue(texts(viewer), shows(viewer, "a"));
        ((ViewPager) viewer.findViewById(R.id.img_viewpager)).setCurrentItem(0);
        settle();
        assertTrue(texts(viewer), shows(viewer, "b"));
        tap(viewer.findViewById(R.id.iv_msg));
        // The info popup's text is read in order, joined by bars, and must hold the photo's name,
        // its stored time and the folder name.
        assertEquals("名称：|b|时间：|" + b.getFile_time() + "|相册：|春游|", texts(shadowOf(app).getLatestPopupWindow().getContentView()));

        tap(viewer.findViewById(R.id.rotate_layout));
        tap(viewer.findViewById(R.id.save_layout));
        File saved = new File(FileUtils.getImage_save_path());
        // The rotated picture is written under the image save path before the confirm popup
        // appears, so the test waits for a file there.
        assertTrue("turned picture written", waitFor(() -> saved.list().length > 0));
        settle();
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> "保存成功".equals(toast())));
        StubServer.Req turn = last(server.received("/picture/app/picture"));
        assertEquals("4 " + b.getFile_id(), turn.param("type") + " " + turn.param("file_id"));
        // The rotated b uploads as 20x40, while sharing the unrotated a below sends 40x20, so the
        // turn swaps width and height.
        assertEquals("20x40", size(turn.file("file")));

        // The album grid is already open at this point, so openPhoto reuses it instead of opening
        // the album again.
        tap(openPhoto("春游", "a").findViewById(R.id.share_layout));
        settle();
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.wx_layout));
        Intent weChat = null;
        // Drains every activity started so far and keeps the last one whose component package is
        // com.tencent.mm.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            weChat = "com.tencent.mm".equals(i.getComponent().getPackageName()) ? i : weChat;
        }
        assertEquals(0, weChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("40x20", size(weChat.getByteArrayExtra("_wximageobject_imageData")));
    }

    @Test
    public void theCroppedPartReplacesThePhotoOnTheServer() throws Exception {
        login("13800000001", "secret12");
        String spring = album("春游", "a");
        tap(openPhoto("春游", "a").findViewById(R.id.tailoring_layout));
        View edit = PhotoEditFragment.getInstantiate().getView();
        CropImageView crop = edit.findViewById(R.id.iv_edit);
        assertTrue("picture shown", waitFor(() -> crop.getCropImage() != null));
        Bitmap whole = crop.getCropImage();
        // The picture is fitted into the view without being enlarged and then centred. Example: a
        // 400x300 view and a 40x20 picture give scale min(1, 10, 15) = 1, left (400-40)/2 = 180
        // and top (300-20)/2 = 140.
        float scale = Math.min(1f, Math.min(crop.getWidth() / (float) whole.getWidth(), crop.getHeight() / (float) whole.getHeight()));
        float left = (crop.getWidth() - whole.getWidth() * scale) / 2;
        float top = (crop.getHeight() - whole.getHeight() * scale) / 2;
        // The drag runs from the picture's top-left corner to its centre, so the crop keeps the
        // top-left quarter, with half the width and half the height.
        touch(crop, MotionEvent.ACTION_DOWN, left, top);
        touch(crop, MotionEvent.ACTION_MOVE, left + whole.getWidth() * scale / 2, top + whole.getHeight() * scale / 2);
        touch(crop, MotionEvent.ACTION_UP, left + whole.getWidth() * scale / 2, top + whole.getHeight() * scale / 2);

        tap(edit.findViewById(R.id.tv_edit_save));
        File saved = new File(FileUtils.getImage_save_path());
        assertTrue("cropped picture written", waitFor(() -> saved.list().length > 0));
        settle();
        // The name of the saved file is kept so that, after the refresh, the photo's stored URL
        // can be checked to end with it.
        String name = saved.list()[0];
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> "保存成功".equals(toast())));
        StubServer.Req cropped = last(server.received("/picture/app/picture"));
        // The test waits for the folder's files to be fetched a second time, after the save, so
        // the database row holds the new URL.
        assertTrue(waitFor(() -> server.received("/picture/user/folder-files").size() == 2));
        settle();
        PhotoFileBean a = new PhotoFileDaoImp(app).queryIdForPhotoFileALL(spring).get(0);
        assertEquals("4 " + a.getFile_id() + " a", cropped.param("type") + " " + cropped.param("file_id") + " " + cropped.param("file_name"));
        assertEquals(whole.getWidth() / 2 + "x" + whole.getHeight() / 2, size(cropped.file("file")));
        assertTrue(a.getFile_image_url(), a.getFile_image_url().endsWith("/" + name));
    }

    /** A folder's photo opened from the album's grid: the viewer. */
    private View openPhoto(String folder, String photo) {
        // If PhotoMainFragment already has a view, its grid is reused; otherwise the album is
        // opened first.
        RecyclerView grid = PhotoMainFragment.getInstantiate().getView() == null ? openAlbum()
                : PhotoMainFragment.getInstantiate().getView().findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> shows(grid, folder)));
        tap(row(grid, folder));
        RecyclerView photos = PhotoListFragment.getInstantiate().getView().findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> shows(photos, photo)));
        tap(row(photos, photo));
        return PhotoMessageFragment.getInstantiate().getView();
    }

    private static void touch(View view, int action, float x, float y) {
        // The event has a down time and event time of 0 and no meta state. It is dispatched to the
        // view directly, so no window input is involved.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list, because the index becomes -1.
        return list.get(list.size() - 1);
    }
}
