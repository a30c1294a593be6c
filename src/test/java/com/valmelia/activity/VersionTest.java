/*
 * Tests the version check from settings. versionScreen walks from the mine tab to settings to the
 * version screen and taps the check entry. AccountRoutes.newVersion, set per test and cleared
 * after it, makes the server report a newer version, and its url's loadType picks the download
 * path. Without loadType, an alert offers the update, the package downloads into the external
 * cache with a progress dialog, and an installer intent follows. With visible, a MessageDialog2
 * offers it, and a bound UPDATADownloadService downloads with progress notifications. With list,
 * the download goes through MoreDownloadManager and DownloadMainActivity. With no newVersion set,
 * a toast says the current version is the newest.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.valmelia.StandIn;
import com.valmelia.download.activity.DownloadMainActivity;
import com.valmelia.download.service.MoreDownloadInfo;
import com.valmelia.download.service.MoreDownloadManager;
import com.valmelia.download.service.MoreDownloadService;
import com.valmelia.service.UPDATADownloadService;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.AccountRoutes;

/** Version check from the settings: a newer version on the server (10000) offered, its package downloaded to storage with progress, the installer opened;
 *  by the download url's loadType: none through update_app, visible through UPDATADownloadService, list through DownloadMainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersionTest {

    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        new LoginTest().freshPrefs();
        // Write permission on external storage is granted up front; downloads here are saved under
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void noNewVersion() {
        // Resetting the static to null returns the server to reporting no newer version for later
        // tests.
        AccountRoutes.newVersion = null;
    }

    private VersionActivity versionScreen() throws Exception {
        MainActivity main = LoginTest.mineTab().get();
        StandIn.tap(main.findViewById(R.id.center_set));
        SetActivity set = LoginTest.next(main, SetActivity.class);
        set.findViewById(R.id.set_version_layout).performClick();
        VersionActivity version = LoginTest.next(set, VersionActivity.class);
        // The check is only triggered, not waited on; each test waits for its own dialog or toast.
        version.findViewById(R.id.checkversion_layout).performClick();
        return version;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        AccountRoutes.newVersion = new String[] {"2.0", "${base}/files/xiushui-2.0.apk"};
        VersionActivity version = versionScreen();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(StandIn.show(offer, "version-offer").contains("全新V2.0版本上线啦！"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The package is expected in the external cache, named after the url's last path segment.
        File apk = new File(version.getExternalCacheDir(), "xiushui-2.0.apk");
        // The wait covers both a non-empty file and an installer started from the application
        // context.
        StandIn.waitFor(() -> apk.length() > 0 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("PK stand-in package of version 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // getShownDialogs lists every dialog shown so far, so the progress dialog counts even if
        // it has already been dismissed.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof unnamed.ProgressDialog2));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer intent is identified by the Android package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void visibleDownloadsInTheServiceWithProgressAndAnUnsignedPackageIsNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The 2048 bytes run 0 to 255 and repeat, because the byte cast wraps, so a missing or
        // misplaced byte breaks the array comparison.
        byte[] pkg = new byte[2048];
        for (int i = 0; i < pkg.length; i++) pkg[i] = (byte) i;
        CountDownLatch rest = new CountDownLatch(1);
        // The handler declares all 2048 bytes but sends only the first 1024, then blocks on the
        // latch for up to 10 s, so the client stays at exactly half.
        server.context("/files/half-2.0.apk", x -> {
            x.sendResponseHeaders(200, pkg.length);
            OutputStream out = x.getResponseBody();
            out.write(pkg, 0, 1024);
            out.flush();
            // An interrupt is rethrown as IOException because the exchange handler may only throw
            // that checked exception.
            try { rest.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new IOException(e); }
            out.write(pkg, 1024, 1024);
            out.close();
        });
        AccountRoutes.newVersion = new String[] {"2.0", "${base}/files/half-2.0.apk?loadType=visible"};
        Intent bind = new Intent(app, UPDATADownloadService.class);
        UPDATADownloadService service = Robolectric.buildService(UPDATADownloadService.class, bind).create().get();
        // Robolectric does not create bound services itself, so this instance's binder is
        // registered for the component and the app's bindService connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UPDATADownloadService.class), service.onBind(bind));
        versionScreen();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof unnamed.MessageDialog2);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.show(offer, "version-visible").contains("检测到新版本,是否下载更新?"));
        offer.findViewById(R.id.sure).performClick();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Progress 50 on notification 0 means the first 1024 of 2048 bytes have arrived while the
        // handler holds back the rest.
        StandIn.waitFor(() -> shadowOf(nm).getNotification(0) != null && shadowOf(nm).getNotification(0).extras.getInt(Notification.EXTRA_PROGRESS) == 50);
        assertEquals("秀水.apk 正在下载...", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
        // Releasing the latch lets the handler send the second half and close the response.
        rest.countDown();
        // The save path is fixed under external storage and does not come from the url.
        File apk = new File(Environment.getExternalStorageDirectory(), "updateApkDemo/valmelia_shcn-release.apk");
        // The download counts as finished once its notification is gone.
        StandIn.waitFor(() -> shadowOf(nm).size() == 0);
        assertArrayEquals(pkg, Files.readAllBytes(apk.toPath()));
        // Every started activity is drained, and none may carry the package MIME type, so no
        // installer is opened for this package.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) assertNotEquals("application/vnd.android.package-archive", i.getType());
    }

    @Test
    public void listDownloadsInTheDownloadScreenWhoseRowOpensTheInstaller() throws Exception {
        AccountRoutes.newVersion = new String[] {"2.0", "${base}/files/xiushui-2.0.apk?loadType=list"};
        MoreDownloadManager manager = MoreDownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
        // The count before the check is used as the index of the entry this test adds.
        int index = manager.getDownloadInfoListCount();
        VersionActivity version = versionScreen();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the download screen's start intent be recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadMainActivity screen = Robolectric.buildActivity(DownloadMainActivity.class, StandIn.started(version, DownloadMainActivity.class)).setup().get();
        MoreDownloadInfo info = manager.getDownloadInfo(index);
        // The test waits on the entry's own state, because the file is only complete at SUCCESS.
        StandIn.waitFor(() -> info.getState() == HttpHandler.State.SUCCESS);
        assertEquals("PK stand-in package of version 2.0", new String(Files.readAllBytes(new File(info.getFileSavePath()).toPath()), "UTF-8"));
        ListView list = screen.findViewById(R.id.lv_content);
        // getChildAt(index) treats the list's children as starting at position 0 with the new row
        // on screen.
        View row = list.getChildAt(index);
        assertEquals("秀水.apk", ((TextView) row.findViewById(R.id.download_label)).getText().toString());
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.download_pb)).getProgress());
        StandIn.show(screen, "version-list");
        // The row click must start the installer for exactly the saved file, matched by the
        // intent's data path.
        list.performItemClick(row, index, index);
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(info.getFileSavePath(), install.getData().getPath());
    }

    @Test
    public void theSameVersionIsTheNewest() throws Exception {
        versionScreen();
        // With newVersion null, the check ends in the newest-version toast.
        StandIn.waitFor(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
