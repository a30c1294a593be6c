package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.AccountRoutes;

/** Version check from the settings: a newer version on the server (10000) offered, its package downloaded to storage with progress, the installer opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersionTest {

    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        new LoginTest().freshPrefs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void noNewVersion() {
        AccountRoutes.newVersion = null;
    }

    private VersionActivity versionScreen() throws Exception {
        MainActivity main = LoginTest.mineTab().get();
        main.findViewById(R.id.center_set).performClick();
        SetActivity set = LoginTest.next(main, SetActivity.class);
        set.findViewById(R.id.set_version_layout).performClick();
        VersionActivity version = LoginTest.next(set, VersionActivity.class);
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
        File apk = new File(version.getExternalCacheDir(), "xiushui-2.0.apk");
        StandIn.waitFor(() -> apk.length() > 0 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("PK stand-in package of version 2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof unnamed.ProgressDialog2));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theSameVersionIsTheNewest() throws Exception {
        versionScreen();
        StandIn.waitFor(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
