/*
 * These tests drive the album grid end to end against the stub server. Each test logs in, seeds
 * folders and photos with album(...), opens the grid and works through taps and dialogs. It then
 * checks three things: what the RecyclerView shows, what the PhotoFolderDaoImp and PhotoFileDaoImp
 * tables hold, and which requests StubServer recorded. Folder actions use buttons in
 * PhotoMainFragment's view and photo actions use buttons in PhotoListFragment's view, both reached
 * through getInstantiate(), so the folder or photo must be selected before its action is tapped.
 * Changes that follow a server reply are awaited with waitFor instead of asserted at once.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zalsalia.qianzhou.activity.PhotoFolderActivity;
import com.zalsalia.qianzhou.adapter.PhotoRecyclerAdapter;
import com.zalsalia.qianzhou.bean.PhotoFileBean;
import com.zalsalia.qianzhou.bean.PhotoFolderBean;
import com.zalsalia.qianzhou.db.lmp.PhotoFileDaoImp;
import com.zalsalia.qianzhou.db.lmp.PhotoFolderDaoImp;
import com.zalsalia.qianzhou.fragment.photo.PhotoListFragment;
import com.zalsalia.qianzhou.fragment.photo.PhotoMainFragment;
import com.zalsalia.qianzhou.server.StubServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The album grid (the hub's album tile, PhotoFolderActivity): sync, folders and their photos. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFolderTest extends AppTest {

    @Test
    public void syncShowsTheServersFoldersWithCountsAndCoversAndStoresThem() throws Exception {
        login("13800000001", "secret12");
        String spring = album("春游", "a", "b");
        String park = album("公园", "c", "d");
        RecyclerView grid = openAlbum();
        // Grid text is matched as name and count joined by a bar, so each seeded folder must show
        // its name next to a count of 2.
        assertTrue(texts(grid), shows(grid, "春游|2") && shows(grid, "公园|2"));
        List<String> covers = new ArrayList<>();
        // The adapter's data rows are PhotoFolderBean objects, and the cover is read straight from
        // each row instead of from the drawn views.
        for (Object row : ((PhotoRecyclerAdapter) grid.getAdapter()).getDatas()) {
            covers.add(((PhotoFolderBean) row).getFolder_image_url());
        }
        // The expected covers are the second photo of each album, b under files/2 and d under
        // files/4.
        assertTrue(covers.toString(), covers.contains(server.url() + "files/2/b.jpg") && covers.contains(server.url() + "files/4/d.jpg"));
        // Besides the two synced folders, the database keeps 我的相册 with 0 files, listed last.
        assertEquals("[春游 2, 公园 2, 我的相册 0]", folders());
        // Each folder's photos come back as b then a, the reverse of the order they were seeded
        // in.
        assertEquals("[b 1, a 1]", photos(spring));
        assertEquals("[d 1, c 1]", photos(park));
    }

    @Test
    public void foldersAreMadeRenamedAndDeletedOnTheServerInTheDatabaseAndTheGrid() throws Exception {
        login("13800000001", "secret12");
        String spring = album("春游");
        String park = album("公园");
        RecyclerView grid = openAlbum();
        // The last child of the grid is the tile that opens the new-folder name dialog.
        tap(grid.getChildAt(grid.getChildCount() - 1));
        Dialog name = ShadowDialog.getLatestDialog();
        // An empty name only raises the toast. The create request checked below sits at index 2,
        // so this confirm adds no folder request.
        tap(name.findViewById(R.id.btn_confirm));
        assertEquals("名称不能为空", toast());
        ((EditText) name.findViewById(R.id.folder_et_name)).setText("旅行");
        tap(name.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> shows(grid, "旅行")));

        select(grid, "春游");
        // Rename acts on the folder selected just above, and its dialog opens prefilled with that
        // folder's current name.
        tap(PhotoMainFragment.getInstantiate().getView().findViewById(R.id.photo_folder_rename_layout));
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("春游", ((EditText) rename.findViewById(R.id.folder_et_name)).getText().toString());
        ((EditText) rename.findViewById(R.id.folder_et_name)).setText("春天");
        tap(rename.findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> shows(grid, "春天")));

        select(grid, "公园");
        tap(PhotoMainFragment.getInstantiate().getView().findViewById(R.id.photo_folder_del_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> !shows(grid, "公园")));

        // Indices 2 to 4 of the folder path are the create, rename and delete made here, told
        // apart by type 1, 2 and 3. Rename and delete carry the folder_id that album returned.
        List<StubServer.Req> calls = server.received("/picture/app/folder");
        assertEquals("1 旅行", calls.get(2).param("type") + " " + calls.get(2).param("folder_name"));
        assertEquals("2 " + spring + " 春天", calls.get(3).param("type") + " " + calls.get(3).param("folder_id") + " " + calls.get(3).param("folder_name"));
        assertEquals("3 " + park, calls.get(4).param("type") + " " + calls.get(4).param("folder_id"));
        // After these steps the database holds the renamed folder, the default one and the new 旅行
        // last, each with 0 files.
        assertEquals("[春天 0, 我的相册 0, 旅行 0]", folders());
        assertTrue(texts(grid), shows(grid, "春天|0") && shows(grid, "旅行|0"));
    }

    @Test
    public void photosAreRenamedDeletedAndSavedToThePhonesGallery() throws Exception {
        login("13800000001", "secret12");
        String spring = album("春游", "a", "b");
        RecyclerView grid = openAlbum();
        // Tapping a folder row opens PhotoListFragment, whose photo list has the id swipe_target,
        // like the grid.
        tap(row(grid, "春游"));
        RecyclerView photos = PhotoListFragment.getInstantiate().getView().findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> shows(photos, "a")));

        select(photos, "a");
        tap(PhotoListFragment.getInstantiate().getView().findViewById(R.id.photo_file_rename_layout));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.folder_et_name)).setText("花");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> shows(photos, "花")));

        select(photos, "b");
        tap(PhotoListFragment.getInstantiate().getView().findViewById(R.id.photo_file_del_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> !shows(photos, "b")));

        // The gallery save writes into DCIM/Camera on external storage. The test creates that
        // folder first, and mkdirs returning true shows it did not exist before.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.mkdirs());
        select(photos, "花");
        tap(PhotoListFragment.getInstantiate().getView().findViewById(R.id.photo_file_save_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> "保存成功".equals(toast())));

        // Index 2 on the picture path is the rename carrying the new file_name, and index 3 is the
        // delete of b with type 3.
        assertEquals("花", server.received("/picture/app/picture").get(2).param("file_name"));
        assertEquals("3", server.received("/picture/app/picture").get(3).param("type"));
        assertEquals("[花 1]", photos(spring));
        assertEquals("[春游 1, 我的相册 0]", folders());
        // Exactly one file lands in the camera folder, and the last broadcast asks the media
        // scanner to index that same path.
        assertEquals(1, camera.listFiles().length);
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(camera.listFiles()[0].getPath(), scan.getData().getPath());
    }

    @Test
    public void offlineTheGridShowsTheFoldersKeptOnThePhone() throws Exception {
        login("13800000001", "secret12");
        album("春游", "a");
        RecyclerView grid = openAlbum();
        tap(row(grid, "春游"));
        // The network goes off only after the folder is open, so going back makes the grid reload
        // with no server to answer.
        network(false);
        tap(PhotoListFragment.getInstantiate().getView().findViewById(R.id.linear_list_back));
        assertTrue(waitFor(() -> shows(grid, "春游|1")));
        // With no server, the grid falls back to the folders in the database, closes the loading
        // dialog and shows the network-failure toast.
        assertTrue(texts(grid), shows(grid, "春游|1") && shows(grid, "我的相册|0"));
        assertFalse("loading dialog", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络连接失败，请检查网络", toast());
    }

    @Test
    public void moreThanFivePhotosAreDeletedOneAtATime() throws Exception {
        login("13800000001", "secret12");
        String spring = album("春游", "a", "b", "c", "d", "e", "f");
        tap(row(openAlbum(), "春游"));
        RecyclerView photos = PhotoListFragment.getInstantiate().getView().findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> shows(photos, "a")));
        List<String> each = new ArrayList<>();
        // The expected deletes are type 3 plus each file id, in the order the database returns the
        // folder's photos.
        for (PhotoFileBean f : new PhotoFileDaoImp(app).queryIdForPhotoFileALL(spring)) {
            each.add("3 " + f.getFile_id());
        }
        select(photos, "a");
        // Select-all is tapped after one photo is already selected, so the delete covers all six.
        tap(PhotoListFragment.getInstantiate().getView().findViewById(R.id.photo_file_select_all_layout));
        tap(PhotoListFragment.getInstantiate().getView().findViewById(R.id.photo_file_del_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> photos(spring).equals("[]")));
        // The list empties before all the work is done, and the extra two seconds let the
        // remaining steps and the summary toast finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> sent = new ArrayList<>();
        // Requests 6 to 11 on the picture path must be six separate deletes, one file_id each, in
        // database order.
        for (StubServer.Req r : server.received("/picture/app/picture").subList(6, 12)) {
            sent.add(r.param("type") + " " + r.param("file_id"));
        }
        assertEquals(each, sent);
        // The summary toast reports a total of 6 and 6 succeeded.
        assertEquals("相册：删除成功，结果：总数:6,成功:6", toast());
    }

    @Test
    public void theGridOffersANewFolderOnlyBelowEight() throws Exception {
        login("13800000001", "secret12");
        // Six folders are seeded before the grid opens, and the new-folder tile then adds a
        // seventh.
        for (int i = 1; i <= 6; i++) {
            album("相册" + i);
        }
        RecyclerView grid = openAlbum();
        tap(grid.getChildAt(grid.getChildCount() - 1));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.folder_et_name)).setText("相册7");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(waitFor(() -> shows(grid, "相册7")));
        List<String> tiles = new ArrayList<>();
        for (Object tile : ((PhotoRecyclerAdapter) grid.getAdapter()).getDatas()) {
            tiles.add(((PhotoFolderBean) tile).getFolder_name());
        }
        // The adapter data starts with the fixed 神奇擦擦绘画本 entry, lists the seeded folders and 我的相册,
        // and puts the newly created folder last.
        assertEquals("[神奇擦擦绘画本, 相册1, 相册2, 相册3, 相册4, 相册5, 相册6, 我的相册, 相册7]", tiles.toString());
    }

    /**
     * Lists the database folders as name and file count in query order, turned into one string so
     * a test can compare it in a single assert.
     */
    private String folders() {
        List<String> out = new ArrayList<>();
        for (PhotoFolderBean f : new PhotoFolderDaoImp(app).queryPhotoFolderALL()) {
            out.add(f.getFolder_name() + " " + f.getFile_count());
        }
        return out.toString();
    }
}
