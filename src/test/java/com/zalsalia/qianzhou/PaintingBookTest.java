/*
 * Drives the painting book end to end through the album tile: after a login with an ID applied,
 * the book opens on a ten-page grid, and pages are then photographed and uploaded, browsed, and
 * uploaded again. A second case opens the book without an ID and is sent to bind one. openBook
 * returns only once the drawing-info request has arrived. capture hands the camera screen's result
 * back to the book by hand. pages turns the adapter's data into page-and-file pairs, which the
 * assertions match as one string.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsalia.qianzhou.activity.PaintingBookActivity;
import com.zalsalia.qianzhou.activity.SettingsActivity;
import com.zalsalia.qianzhou.activity.camera.CaptureActivity;
import com.zalsalia.qianzhou.activity.camera.DocumentSkewCorretionActivity;
import com.zalsalia.qianzhou.adapter.PaintingBookAdapter;
import com.zalsalia.qianzhou.bean.PaintingBean;
import com.zalsalia.qianzhou.fragment.paint.PhotoPaintBrowseFragment;
import com.zalsalia.qianzhou.fragment.paint.PhotoPaintMainFragment;
import com.zalsalia.qianzhou.http.PhotoRequestUtils;
import com.zalsalia.qianzhou.server.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The painting book (the album's painting-book tile, PaintingBookActivity): pages, captures, browsing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTest.TestCamera.class)
public class PaintingBookTest extends AppTest {

    @Test
    public void pagesAreCapturedBrowsedAndUploadedAgain() throws Exception {
        login("13800000001", "secret12");
        assertTrue(call(cb -> PhotoRequestUtils.getInstance().onApplyQianZhouId("小明", "1", "2018-01-01", cb)).isSuccess());
        // The second login follows onApplyQianZhouId, so the book opens under a login made after
        // the ID exists; this step is what sets this test apart from the binding one.
        login("13800000001", "secret12");
        PaintingBookActivity book = openBook();
        RecyclerView pages = PhotoPaintMainFragment.getInstantiate().getView().findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> pages.getAdapter().getItemCount() == 10));
        // Before any capture each entry renders as its page number, a space and an empty file
        // part, e.g. "1 ". The list's toString then joins these as "1 , 2 , …".
        assertEquals("[1 , 2 , 3 , 4 , 5 , 6 , 7 , 8 , 9 , 10 ]", pages(pages));

        capture(book, pages, "3");
        capture(book, pages, "5");
        List<StubServer.Req> sent = server.received("/wechat/draw/uppic");
        // Each capture sends one upload with edition 1 and the tapped page, in tap order.
        assertEquals("1 3, 1 5", sent.get(0).param("edition") + " " + sent.get(0).param("page") + ", "
                + sent.get(1).param("edition") + " " + sent.get(1).param("page"));
        String filled = pages(pages);
        // The captured pages now carry a jpg address under /files/<digits>/, page 3 before page 5,
        // and two captures show two painting points.
        assertTrue(filled, filled.matches(".*3 http://[^ ,]+/files/\\d+/[^ ,]+\\.jpg.*5 http://[^ ,]+\\.jpg.*"));
        assertTrue(shows(PhotoPaintMainFragment.getInstantiate().getView(), "绘画积分：2分"));

        tap(row(pages, "3"));
        View browse = PhotoPaintBrowseFragment.getInstantiate().getView();
        tap(browse.findViewById(R.id.previous_page_layout));
        // The viewer opens on index 0 (page 3, the first filled page), so going back draws the
        // first-page toast. One step forward lands on index 1, and a further step draws the
        // last-page toast.
        assertEquals("已经是第一页了", toast());
        tap(browse.findViewById(R.id.next_page_layout));
        assertEquals(1, ((ViewPager) browse.findViewById(R.id.img_viewpager)).getCurrentItem());
        tap(browse.findViewById(R.id.next_page_layout));
        assertEquals("已经是最后一页了", toast());

        tap(browse.findViewById(R.id.re_upload_layout));
        Intent again = nextStarted();
        // Re-upload starts a capture screen with delivery_type 2; the test starts it by hand from
        // that intent.
        assertEquals(2, again.getIntExtra("delivery_type", 0));
        Activity camera = start(DocumentSkewCorretionActivity.class, again);
        shoot(camera);
        tap(camera.findViewById(R.id.tv_shear_save));
        assertTrue(waitFor(() -> server.received("/wechat/draw/uppic").size() == 3));
        StubServer.Req redo = server.received("/wechat/draw/uppic").get(2);
        // The redo is for page 5 because the viewer stood on index 1 when re-upload was tapped.
        assertEquals("1 5", redo.param("edition") + " " + redo.param("page"));
        assertTrue(waitFor(camera::isFinishing));
        assertEquals("上传成功", toast());
    }

    @Test
    public void withoutAQianZhouIdTheBookAsksToBindOne() {
        login("13800000001", "secret12");
        openBook();
        // With no ID the book shows a popup. Its bind button starts SettingsActivity with type
        // "4", and the grid stays empty.
        View prompt = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(texts(prompt), shows(prompt, "您还没有绑定千舟号，请先绑定"));
        tap(prompt.findViewById(R.id.bind_id));
        Intent bind = nextStarted();
        assertEquals(SettingsActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("4", bind.getStringExtra("type"));
        assertEquals(0, ((RecyclerView) PhotoPaintMainFragment.getInstantiate().getView().findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }

    /** The painting book as the program reaches it: the album's painting-book tile. */
    private PaintingBookActivity openBook() {
        tap(row(openAlbum(), "神奇擦擦绘画本"));
        PaintingBookActivity book = follow(PaintingBookActivity.class);
        // Waiting for drawing-info and then settling keeps tests from reading the grid before it
        // is filled.
        assertTrue(waitFor(() -> server.received("/wechat/draw/drawing-info").size() > 0));
        settle();
        return book;
    }

    /** An empty page tapped, photographed and framed; the book gets the capture screen's result. */
    private void capture(PaintingBookActivity book, RecyclerView pages, String page) throws Exception {
        // The upload count before the tap lets the wait below detect exactly one new upload.
        int uploads = server.received("/wechat/draw/uppic").size();
        tap(row(pages, page));
        Intent capture = nextStarted();
        Activity camera = start(CaptureActivity.class, capture);
        shoot(camera);
        tap(camera.findViewById(R.id.tv_shear_save));
        assertTrue(waitFor(() -> server.received("/wechat/draw/uppic").size() == uploads + 1));
        assertTrue(waitFor(camera::isFinishing));
        // The camera screen's result code and intent are handed to the book explicitly. The grid
        // is then awaited until this page shows an http file.
        shadowOf(book).receiveResult(capture, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(waitFor(() -> pages(pages).contains(page + " http")));
    }

    /** The pages of the grid: number and image. */
    private static String pages(RecyclerView pages) {
        List<String> out = new ArrayList<>();
        // Entries are cast to PaintingChildBean. out.toString() formats as "[a, b]", which is
        // where the ", " after each "n " in the expected strings comes from.
        for (Object page : ((PaintingBookAdapter) pages.getAdapter()).getDatas()) {
            out.add(((PaintingBean.PaintingChildBean) page).getPage() + " " + ((PaintingBean.PaintingChildBean) page).getFile());
        }
        return out.toString();
    }
}
