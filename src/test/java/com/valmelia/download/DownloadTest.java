/*
 * Exercises the download list under Robolectric. open() starts the main screen, asks
 * PlayerLauncher to download a file from the server's /files/ path, and builds
 * DownloadMainActivity from the Intent that was started. Entries are looked up by index in the
 * MoreDownloadManager for the application, which may already hold entries, so each test reads its
 * count before adding. The tests cover a paused and resumed download checked byte for byte, a
 * plugin update prompt that leads to the download screen, and a failed download that offers a
 * retry.
 */
package com.valmelia.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.valmelia.StandIn;
import com.valmelia.activity.MainActivity;
import com.valmelia.download.activity.DownloadMainActivity;
import com.valmelia.download.service.MoreDownloadInfo;
import com.valmelia.download.service.MoreDownloadManager;
import com.valmelia.download.service.MoreDownloadService;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.CommonDialog;
import unnamed.PlayerLauncher;

/** Downloads as a page's download link starts them: several at once, with progress, pause and resume (Range) in the list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final server.StandInServer server = StandIn.server();
    private final Application app = RuntimeEnvironment.getApplication();

    private DownloadMainActivity open(String file) {
        MainActivity main = StandIn.startMain(new java.util.ArrayList<>());
        PlayerLauncher.download(main, server.url() + "/files/" + file, file);
        return Robolectric.buildActivity(DownloadMainActivity.class, StandIn.started(main, DownloadMainActivity.class)).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void twoDownloadsShowProgressAndOneIsPausedAndResumed() throws Exception {
        MoreDownloadManager manager = MoreDownloadService.getDownloadManager(app);
        int first = manager.getDownloadInfoListCount();
        DownloadMainActivity screen = open("app.apk");
        // btn_download adds a second entry (preset) after the one the link added (linked), and its
        // url must point at the same server.
        screen.findViewById(R.id.btn_download).performClick();
        MoreDownloadInfo linked = manager.getDownloadInfo(first), preset = manager.getDownloadInfo(first + 1);
        assertTrue(preset.getDownloadUrl(), preset.getDownloadUrl().startsWith(server.url()));
        StandIn.waitFor(() -> linked.getProgress() > 0 && preset.getProgress() > 0);
        ListView list = screen.findViewById(R.id.lv_content);
        // ListView.getChildAt indexes the visible rows, so first + 1 is the preset's row only
        // while every row fits on screen.
        View row = list.getChildAt(first + 1);
        assertEquals("下载中", text(row, R.id.download_state));

        // The stop button cancels the handler; the row then shows 暂停中 and relabels the button 继续.
        row.findViewById(R.id.download_stop_btn).performClick();
        assertEquals(HttpHandler.State.CANCELLED, preset.getState());
        assertEquals("暂停中", text(row, R.id.download_state));
        assertEquals("继续", text(row, R.id.download_stop_btn));
        StandIn.waitFor(() -> linked.getState() == HttpHandler.State.SUCCESS);
        // The partial file's size is the resume offset, and it must lie strictly between zero and
        // the full length, so the second half really continues instead of restarting.
        long kept = Files.size(Paths.get(preset.getFileSavePath()));
        assertTrue(kept > 0 && kept < linked.getFileLength());

        row.findViewById(R.id.download_stop_btn).performClick();
        StandIn.waitFor(() -> preset.getState() == HttpHandler.State.SUCCESS);
        // The last request for /parkinglot.apk must carry Range bytes=<kept>-; for example, with
        // 524288 bytes kept, it must be bytes=524288-.
        assertEquals("bytes=" + kept + "-", server.requests("/parkinglot.apk").get(server.requests("/parkinglot.apk").size() - 1).query.get("Range"));
        for (MoreDownloadInfo info : new MoreDownloadInfo[] {linked, preset}) {
            byte[] got = Files.readAllBytes(Paths.get(info.getFileSavePath()));
            // Both files must hold 1536 × 1024 = 1,572,864 bytes, with byte i equal to i % 251
            // (byte 251 is 0, byte 252 is 1), so a resume joined at a wrong offset fails at the
            // first shifted byte.
            assertEquals(1536 * 1024, got.length);
            for (int i = 0; i < got.length; i++) if (got[i] != (byte) (i % 251)) fail(info.getFileName() + " differs at " + i);
        }
        assertTrue(StandIn.show(screen, "downloads").contains("下载完成"));
    }

    @Test
    public void anOutdatedPluginsGoUpdatePromptLeadsToItsDownload() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.plugin";
        installed.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity main = StandIn.startMain(new java.util.ArrayList<>());
        // The callapp:plugin link has fields separated by ';': it asks for version 2.0 of
        // com.example.plugin, which is installed at 1.0, and ends with the apk url.
        PlayerLauncher.handleUrl(main, "callapp:plugin;1;%E6%8F%92%E4%BB%B6;2.0;com.example.plugin;com.example.plugin.Main;" + server.url() + "/files/app.apk", null, null);
        CommonDialog prompt = (CommonDialog) ShadowDialog.getLatestDialog();
        StandIn.tap(prompt.getPositiveButton());
        Dialog download = ShadowDialog.getLatestDialog();
        // The positive tap must open a second dialog, whose sure button starts
        // DownloadMainActivity with loadUrl set to the apk url.
        assertNotSame(prompt, download);
        StandIn.tap(download.findViewById(R.id.sure));
        assertEquals(server.url() + "/files/app.apk", StandIn.started(main, DownloadMainActivity.class).getStringExtra("loadUrl"));
    }

    @Test
    public void aMissingFileFailsAndOffersRetry() throws Exception {
        MoreDownloadManager manager = MoreDownloadService.getDownloadManager(app);
        int index = manager.getDownloadInfoListCount();
        DownloadMainActivity screen = open("missing.apk");
        // The missing.apk entry must end in FAILURE; its row then shows 失败，请重试 and the button
        // reads 重试.
        StandIn.waitFor(() -> manager.getDownloadInfo(index).getState() == HttpHandler.State.FAILURE);
        View row = ((ListView) screen.findViewById(R.id.lv_content)).getChildAt(index);
        assertEquals("失败，请重试", text(row, R.id.download_state));
        assertEquals("重试", text(row, R.id.download_stop_btn));
    }
}
