/*
 * Robolectric tests for the duplicate-file scan started from MainActivity. Each scan test writes
 * files under the emulated external storage and taps a category card or the scan button. It then
 * reads the groups left in the static MainActivity.results and follows the started intent into
 * DuplicateActivity, NoFileActiviy or ResultActivity. AsyncTasks run inline so a scan finishes
 * inside the click, except in the test that needs one kept pending. Other tests cover the tap
 * limit that leads to PurchaseFirstActivity, the storage permission result and the drawer menu
 * intents.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garsania.clearduplicatefiles.removeduplicatefiles.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import ads.AdManager;
import ads.data.AdConfig;
import lib.scan.app.core.model.FileItem;
import lib.scan.app.core.model.ScanResult;
import lib.scan.app.core.util.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityScanTest {
    /**
     * The denial test answers these two permissions by position in this array.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Shared ad and premium state is reset so each test starts as a fresh unpaid user,
        // whatever earlier tests changed.
        AdManager.instance = null;
        AdConfig.adType = 1;
        AppPromotionApplication.premium = false;
        // Running each AsyncTask's work on the calling thread makes a scan complete before
        // performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Byte i is 'a' + (i*seed) mod 26, so equal n and seed give equal content, and seeds 3 and 5
     * give different content of the same length. For example, seed 3 starts a, d, g.
     */
    static byte[] data(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) ('a' + (i * seed) % 26);
        return b;
    }

    /**
     * Parent folders are created first because Files.write does not create them.
     */
    static File write(String path, byte[] b) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), b);
        return f;
    }

    MainActivity main(boolean granted) {
        if (granted) shadowOf(app).grantPermissions(STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens MainActivity with permissions granted, taps the given view, drains the looper and
     * returns the intent that was started, or null if none was.
     */
    Intent scan(int card) {
        main(true).findViewById(card).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void imageScanGroupsCopiesAndDeleteKeepsFirst() throws Exception {
        // a.jpg and b.jpg share content across two folders. c.jpg has the same length but other
        // content, so exactly one group of two is expected.
        write("DCIM/a.jpg", data(100, 3));
        write("Pictures/b.jpg", data(100, 3));
        write("DCIM/c.jpg", data(100, 5));
        Intent dup = scan(R.id.cvImage);
        assertEquals(1, MainActivity.results.size());
        ArrayList<FileItem> files = MainActivity.results.get(0).getFiles();
        assertEquals(2, files.size());
        String title = app.getString(R.string.scan_image_file);
        assertEquals(DuplicateActivity.class.getName(), dup.getComponent().getClassName());
        assertEquals(title, dup.getStringExtra("title_tool_bar"));

        DuplicateActivity d = Robolectric.buildActivity(DuplicateActivity.class, dup).setup().get();
        assertEquals(title, d.toolbar.getTitle());
        assertEquals("Group: 1", ((TextView) d.groupList.getChildAt(0)).getText().toString());
        CheckBox first = d.groupList.getChildAt(1).findViewById(R.id.cbFile);
        CheckBox copy = d.groupList.getChildAt(2).findViewById(R.id.cbFile);
        // In the group, the first file is left unchecked and the copy is checked, so delete keeps
        // the first.
        assertFalse(first.isChecked());
        assertTrue(copy.isChecked());
        // The first click unticks the copy and clears its selected flag. The second click ticks it
        // again before delete.
        copy.performClick();
        assertFalse(files.get(1).isSelected());
        copy.performClick();
        d.deleteButton.performClick();
        assertTrue(files.get(0).getFile().exists());
        assertFalse(files.get(1).getFile().exists());
        assertTrue(d.isFinishing());

        // Delete finishes the duplicate screen and starts ResultActivity with the same title. Its
        // status line reports one removed file.
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(title, result.getStringExtra("title_tool_bar"));
        ResultActivity r = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("1 " + app.getString(R.string.file_removed), ((TextView) r.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void largeFilesComparedBySamplesAndOnlyTheCategoryScanned() throws Exception {
        // Marker bytes go at offsets 300, 2800 and 4800. Each "other" file differs from big at
        // exactly one of these offsets, so only big1 and big2 may group and the comparison must
        // read all three positions.
        byte[] big = data(5000, 7);
        big[300] = big[2800] = big[4800] = (byte) 0x80;
        write("big1.png", big);
        write("x/big2.png", big);
        for (int at : new int[]{300, 2800, 4800}) {
            byte[] other = big.clone();
            other[at] = (byte) 0x81;
            write("other" + at + ".png", other);
        }
        // These identical mp3 files would group if audio were scanned, so their absence shows that
        // the image card scans images only.
        write("song.mp3", big);
        write("song2.mp3", big);
        scan(R.id.cvImage);
        assertEquals(1, MainActivity.results.size());
        ArrayList<FileItem> files = MainActivity.results.get(0).getFiles();
        assertEquals(2, files.size());
        for (FileItem f : files) assertTrue(f.getFile().getName().startsWith("big"));
    }

    @Test
    public void sameLengthFilesFormOneGroupPerContent() throws Exception {
        // Four files share one length but hold two contents. They must form two groups, each with
        // byte-equal members.
        write("a.jpg", data(100, 3));
        write("b.jpg", data(100, 3));
        write("c.jpg", data(100, 5));
        write("d.jpg", data(100, 5));
        scan(R.id.cvImage);
        assertEquals(2, MainActivity.results.size());
        for (ScanResult group : MainActivity.results) {
            ArrayList<FileItem> files = group.getFiles();
            assertEquals(2, files.size());
            assertArrayEquals(Files.readAllBytes(files.get(0).getFile().toPath()), Files.readAllBytes(files.get(1).getFile().toPath()));
        }
    }

    @Test
    public void scanButtonScansEveryCategory() throws Exception {
        write("a.jpg", data(100, 3));
        write("b.jpg", data(100, 3));
        // The audio pair is 200 bytes, so its length differs from the image pair's. The scan
        // button covers both categories and titles the next screen with the app name.
        write("c.mp3", data(200, 3));
        write("d.mp3", data(200, 3));
        Intent dup = scan(R.id.btnScan);
        assertEquals(DuplicateActivity.class.getName(), dup.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), dup.getStringExtra("title_tool_bar"));
        assertEquals(2, MainActivity.results.size());
    }

    @Test
    public void scanWithoutDuplicatesOpensNoFileScreen() throws Exception {
        // The two videos have the same length but different content, so no group forms and the
        // no-file screen opens with the video title.
        write("a.mp4", data(100, 3));
        write("b.mp4", data(100, 5));
        Intent i = scan(R.id.cvVideo);
        assertEquals(NoFileActiviy.class.getName(), i.getComponent().getClassName());
        assertEquals(app.getString(R.string.scan_video_file), i.getStringExtra("title_tool_bar"));
        NoFileActiviy n = Robolectric.buildActivity(NoFileActiviy.class, i).setup().get();
        assertEquals(app.getString(R.string.scan_video_file), n.toolbar.getTitle());
    }

    @Test
    public void tapWhileScanningWaitsAndSixthTapGoesToPurchase() {
        // An executor that drops its tasks keeps the first scan pending, so later taps meet a scan
        // in progress.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        MainActivity m = main(true);
        m.cardImage.performClick();
        // Taps two through five each show the wait toast and start nothing. The sixth starts the
        // first purchase screen, and for a premium user a further tap starts nothing.
        for (int i = 2; i <= 5; i++) {
            m.cardDoc.performClick();
            assertEquals(app.getString(R.string.scan_wait), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        m.cardDoc.performClick();
        assertEquals(PurchaseFirstActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppPromotionApplication.premium = true;
        m.cardDoc.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storageDenialClosesAndGrantMakesFolder() {
        MainActivity m = main(false);
        // Without grants, the activity asks for two permissions with request code 100.
        assertEquals(100, shadowOf(m).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(m).getLastRequestedPermission().requestedPermissions.length);
        // A single denial among the results finishes the activity. When both are granted, the
        // activity stays open and StorageHelper.defaultDir is created as a folder.
        m.onRequestPermissionsResult(100, STORAGE, new int[]{0, -1});
        assertTrue(m.isFinishing());
        MainActivity ok = main(false);
        ok.onRequestPermissionsResult(100, STORAGE, new int[]{0, 0});
        assertFalse(ok.isFinishing());
        assertTrue(new File(StorageHelper.defaultDir).isDirectory());
    }

    @Test
    public void drawerItemsStartTheirIntents() {
        MainActivity m = main(true);
        NavigationView nav = m.findViewById(R.id.nav_view);
        // The share and feedback items start wrapper intents, so their real action is read from
        // EXTRA_INTENT. The settings item starts SettingActivity, and the policy item views the
        // policy link.
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        nav.getMenu().performIdentifierAction(R.id.nav_send, 0);
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.email_feedback), mail.getDataString());
        assertEquals(app.getString(R.string.Title_email), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        nav.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_policy, 0);
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(app.getString(R.string.link_policy)), policy.getData());
    }
}
