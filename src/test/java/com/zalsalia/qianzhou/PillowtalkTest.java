/*
 * This test records one pillowtalk clip through the older screens and checks it on disk and in the
 * history list. The microphone is prepared, and recording runs between two taps on the record
 * button. Saving then shows a not-yet-open notice, and its back button finishes the recorder. Even
 * so, the clip must already be in Pillowtalk/qianzhou under the app's files directory.
 */
package com.zalsalia.qianzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalsalia.qianzhou.activity.parrot.ui.RecordListActivity;
import com.zalsalia.qianzhou.activity.pillowtalk.PillowtalkActivity;
import com.zalsalia.qianzhou.activity.pillowtalk.RecordPillowtalkActivity;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

/** The older pillowtalk screens, started as the host would, with a stored login. */
public class PillowtalkTest extends AppTest {

    @Test
    public void pillowtalkIsRecordedIntoItsFolderAndListed() throws Exception {
        login("13800000001", "secret12");
        microphone();
        PillowtalkActivity pillowtalk = start(PillowtalkActivity.class, PillowtalkActivity.toTHis(app, ""));
        tap(pillowtalk.findViewById(R.id.butPillowtalk));
        RecordPillowtalkActivity recorder = follow(RecordPillowtalkActivity.class);
        tap(recorder.findViewById(R.id.lineRecord));
        hear(300);
        // Two seconds of main-looper time pass while recording before the second tap stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(recorder.findViewById(R.id.lineRecord));
        tap(recorder.findViewById(R.id.lineSave));
        assertTrue(waitFor(() -> shadowOf(app).getLatestPopupWindow() != null));
        View notice = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(texts(notice).contains("该功能暂未开放"));
        tap(notice.findViewById(R.id.warning_back));
        assertTrue(recorder.isFinishing());

        File[] talks = new File(app.getFilesDir(), "Pillowtalk/qianzhou").listFiles();
        assertEquals(1, talks.length);
        // A clip larger than 1000 bytes shows that sound was actually written, not just an empty
        // file.
        assertTrue(talks[0].length() > 1000);
        // Turns record_YYYYMMDD_HH_MM_SS.mp3 into YYYYMMDD HH:MM:SS, which is the time format the
        // history row must show.
        String stamp = talks[0].getName().replaceAll("record_(\\d{8})_(\\d\\d)_(\\d\\d)_(\\d\\d)\\.mp3", "$1 $2:$3:$4");
        tap(pillowtalk.findViewById(R.id.butHistory));
        RecordListActivity list = follow(RecordListActivity.class);
        // The history list must hold exactly one row, named QZrecord and carrying the clip's time.
        assertEquals("名称：QZrecord|时间：" + stamp + "|", texts((RecyclerView) list.findViewById(R.id.recyclerView)));
    }
}
