/*
 * Scans device storage for files with equal contents and opens a screen to show them. A tap on the
 * scan button or a category card calls startScan, which clears the shared static results list and
 * runs ScanTask. The task's background step walks primary storage and the volumes from
 * getStorageVolumes, and classifyFile sorts each file into filesByType by extension. It then picks
 * the extensions of the chosen category and forms groups through findDuplicates, groupBySize and
 * contentsMatch. onPostExecute opens one of two activities, depending on whether results is empty;
 * the rest of the class wires the toolbar, drawer, menu, click limit and storage permissions.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.os.EnvironmentCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garsania.clearduplicatefiles.removeduplicatefiles.R;
import com.google.android.material.navigation.NavigationView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.skyfishjy.library.RippleBackground;

import ads.AdManager;
import ads.util.AdUtils;


import lib.scan.app.core.model.FileItem;
import lib.scan.app.core.model.HashUtils;
import lib.scan.app.core.model.ScanResult;
import lib.scan.app.core.util.AppUtils;
import lib.scan.app.core.util.ClickCounter;
import lib.scan.app.core.util.StorageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the groups from the last scan outlive this activity instance. startScan clears it
     * before each scan, doInBackground appends to it, and onPostExecute reads its size rather than
     * the task's return value.
     */
    public static ArrayList<ScanResult> results = new ArrayList<>();


    public ShimmerTextView shimmerText;
    public ImageButton scanButton;
    public TextView numberText;
    public CardView cardImage, cardAudio, cardVideo, cardDoc, cardOther, cardSetting;
    public RippleBackground rippleBackground;
    public LottieAnimationView searchAnimation;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;

    /**
     * Idle text shimmer; startScan cancels it when a scan begins.
     */
    public Shimmer textAnimator;

    /**
     * The running or most recent scan; startScan checks its status so that only one scan runs at a
     * time.
     */
    public ScanTask scanTask;
    /**
     * Counts clicks handled by onClick; past five clicks without premium, onClick opens the
     * purchase screen instead of the tapped action.
     */
    public ClickCounter clickCounter;
    /**
     * Files found by the current scan, keyed by the extension string resource, one list per
     * extension. It is created in onCreate and refilled by initFileLists at the start of each
     * scan, and classifyFile only adds to lists that already exist under a key.
     */
    public HashMap<String, ArrayList<File>> filesByType;


    /**
     * Per-category views of filesByType, filled by getFilesForCategory. They are reused across
     * scans, but each call puts the same keys again, so every value points at the current scan's
     * lists.
     */
    public HashMap<String, ArrayList<File>> audioFiles = new HashMap<>();
    public HashMap<String, ArrayList<File>> docFiles = new HashMap<>();
    public HashMap<String, ArrayList<File>> imageFiles = new HashMap<>();
    public HashMap<String, ArrayList<File>> otherFiles = new HashMap<>();
    public HashMap<String, ArrayList<File>> videoFiles = new HashMap<>();
    /**
     * Permissions found missing when requestStoragePermissions last ran.
     */
    public ArrayList<String> permissionsToRequest;

    /**
     * Walks each root from getStorageVolumes that exists on disk, feeding its children into
     * scanDirectory. A null or empty array, or a root that no longer exists, adds nothing; files
     * found here land in the same filesByType lists as files from primary storage.
     */
    public void scanStorageRoots() {
        String[] storageVolumes = getStorageVolumes();

        if (storageVolumes != null && storageVolumes.length > 0) {
            for (String path : storageVolumes) {
                File file = new File(path);
                if (file.exists()) {
                    scanDirectory(file.listFiles());
                }
            }
        }
    }

    /**
     * Needs shimmerText bound first, so onCreate calls it after bindViews.
     */
    public void initTextAnimator() {
        this.textAnimator = new Shimmer();
        this.textAnimator.start(this.shimmerText);
    }


    /**
     * Makes the toolbar the action bar and links it to the navigation drawer through a toggle.
     */
    public void setupToolbarAndDrawer() {


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                MainActivity.this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state; without it the icon can lag behind the drawer.
        toggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        // Each drawer item runs its action, then the drawer closes; returning true lets the tapped
        // item show as selected. Item ids not listed only get checked and close the drawer.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.nav_share:
                        AdUtils.shareApp(MainActivity.this);

                        break;
                    case R.id.nav_send:
                        AdUtils.sendEmail(MainActivity.this, getString(R.string.Title_email), getString(R.string.email_feedback));
                        //feedback
                        break;
                    case R.id.nav_setting:
                        //setting
                        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                        break;


                    case R.id.nav_policy:
                        AdUtils.openLink(MainActivity.this, getString(R.string.link_policy));
                        break;

                }

                drawerLayout.closeDrawers();
                return true;
            }
        });

    }


    /**
     * Routes every scan control to onClick, which tells them apart by view id; the fields must
     * already be bound by bindViews or this throws on a null view.
     */
    public void setClickListeners() {
        scanButton.setOnClickListener(this);
        cardImage.setOnClickListener(this);
        cardAudio.setOnClickListener(this);
        cardVideo.setOnClickListener(this);
        cardDoc.setOnClickListener(this);
        cardOther.setOnClickListener(this);
        cardSetting.setOnClickListener(this);
    }

    /**
     * Looks up the views by id; it must run before setClickListeners, initTextAnimator and any
     * scan, which all use these fields.
     */
    public void bindViews() {
        shimmerText = findViewById(R.id.stvScan);
        scanButton = findViewById(R.id.btnScan);
        numberText = findViewById(R.id.tvNumber);
        searchAnimation = findViewById(R.id.ivSearch);
        rippleBackground = findViewById(R.id.im_scan_bg);
        cardImage = findViewById(R.id.cvImage);
        cardAudio = findViewById(R.id.cvAudio);
        cardVideo = findViewById(R.id.cvVideo);
        cardDoc = findViewById(R.id.cvDoc);
        cardOther = findViewById(R.id.cvOther);
        cardSetting = findViewById(R.id.cvSetting);

    }


    /**
     * Adds the file to the filesByType list for its extension. The test is String.endsWith, so it
     * is case-sensitive: "photo.JPG" matches no branch and is dropped, as is any name whose
     * extension is not listed. ".doc" and ".docx", or ".jpg" and ".jpeg", never both match one
     * name. If filesByType lacks the key, for example before initFileLists has run, the file is
     * skipped.
     */
    public final void classifyFile(File file) {
        if (file.getName().endsWith(".apk")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.apk));
            if (list != null) {
                list.add(file);
            }


        } else if (file.getName().endsWith(".zip")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.zip));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".vcf")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.vcf));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".mp3")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.mp3));
            if (list != null) {
                list.add(file);
            }

        } else if (file.getName().endsWith(".aac")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.aac));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".amr")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.amr));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".m4a")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.m4a));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".ogg")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.ogg));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".wav")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.wav));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".flac")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.flac));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".3gp")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string._3gp));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".mp4")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.mp4));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".mkv")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.mkv));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".webm")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.webm));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".jpg")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.jpg));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".jpeg")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.jpeg));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".png")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.png));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".bmp")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.bmp));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".gif")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.gif));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".doc")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.doc));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".docx")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.docx));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".html")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.html));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".pdf")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.pdf));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".txt")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.txt));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".xml")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.xml));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".xlsx")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.xlsx));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".js")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.js));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".css")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.css));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".dat")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.dat));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".cache")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.cache));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".nomedia")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.nomedia));
            if (list != null) {
                list.add(file);
            }
        } else if (file.getName().endsWith(".emptyshow")) {
            ArrayList<File> list = this.filesByType.get(getString(R.string.emptyshow));
            if (list != null) {
                list.add(file);
            }
        }
    }

    /**
     * Background scan for one category number. The number picks both the extension set in
     * getFilesForCategory and the title in getTitleForCategory: 1 images, 2 video, 3 audio, 4
     * documents, 5 the zip, apk, vcf, js, css, dat and cache set, and any other number, such as 0
     * from the scan button, every tracked extension.
     */
    public class ScanTask extends AsyncTask<String, Integer, ArrayList<ScanResult>> {
        /**
         * Set by the constructor; doInBackground and onPostExecute both read it.
         */
        public int category = 0;

        public ScanTask(int category) {
            this.category = category;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Rebuilds the file index, then turns equal files into entries of the static results list.
         * The order matters: filesByType is cleared and its lists recreated before any walk, so
         * files from an earlier scan never mix in, and the category lists are taken only after
         * both walks finish. It always returns null.
         */
        @Override
        public ArrayList<ScanResult> doInBackground(String... strings) {
            // Primary external storage is walked first; scanStorageRoots then adds the extra
            // volumes.
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            filesByType.clear();
            initFileLists();
            scanDirectory(AppUtils.listFiles(absolutePath));
            scanStorageRoots();
            // For any number outside 1 to 5 this is filesByType itself, so ".nomedia" and
            // ".emptyshow" files are compared too.
            HashMap<String, ArrayList<File>> filesForCategory = getFilesForCategory(this.category);
            ArrayList<String> keys = new ArrayList<>(filesForCategory.keySet());
            // Group numbers start at 1 and run on across all extensions of the category, so three
            // groups found in total are named "Group: 1" to "Group: 3" in the order found.
            int groupNo = 1;
            for (int i = 0; i < keys.size(); i++) {
                // Each set of files with equal contents becomes one ScanResult.
                HashMap<Long, ArrayList<File>> duplicates = findDuplicates(filesForCategory.get(keys.get(i)));
                // findDuplicates never returns null; an extension with no equal files gives an
                // empty map and adds nothing.
                if (duplicates != null && duplicates.size() > 0) {
                    ArrayList<Long> groupNumbers = new ArrayList<>(duplicates.keySet());
                    Iterator<Long> it = groupNumbers.iterator();
                    while (it.hasNext()) {
                        ScanResult scanResult = new ScanResult();

                        ArrayList<File> group = duplicates.get(it.next());
                        if (group != null && group.size() > 0) {
                            scanResult.setGroupName("Group: " + groupNo);
                            ArrayList<FileItem> items = new ArrayList<>();
                            for (int j = 0; j < group.size(); j++) {
                                FileItem fileItem = new FileItem();
                                fileItem.setFile(group.get(j));
                                // Hashes every file of the group on this background thread,
                                // passing HashUtils the file's path.
                                fileItem.setHash(HashUtils.computeHash(group.get(j).getPath()));
                                // Only the first file of each group is explicitly marked
                                // unselected; the others keep the FileItem's starting state.
                                if (j == 0) {
                                    fileItem.setSelected(false);
                                }
                                items.add(fileItem);
                            }
                            scanResult.setFiles(items);
                            // Reports the number of the group just built; onProgressUpdate shows
                            // it as the running count.
                            publishProgress(groupNo);

                            groupNo++;
                        }
                        results.add(scanResult);
                    }

                }
            }
            return null;
        }

        /**
         * Runs on the main thread, so it can update numberText; values[0] is the group number from
         * publishProgress.
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            numberText.setText(String.valueOf(values[0]));

        }

        /**
         * Runs on the main thread after the scan. Stops and rewinds the search animation and hides
         * the counter, then opens NoFileActiviy when the static results list is empty and
         * DuplicateActivity otherwise, both with the category title under "title_tool_bar".
         * scanResults is null here, since doInBackground returns null.
         */
        @Override
        public void onPostExecute(ArrayList<ScanResult> scanResults) {
            super.onPostExecute(scanResults);


            rippleBackground.stopRippleAnimation();
            searchAnimation.cancelAnimation();
            searchAnimation.setProgress(0.0f);
            numberText.setText("");
            numberText.setVisibility(View.INVISIBLE);

            if (results.size() == 0) {
                final Intent i = new Intent(getApplicationContext(), NoFileActiviy.class);
                i.putExtra("title_tool_bar", getTitleForCategory(category));
                startActivity(i);
            } else {
                final Intent i = new Intent(getApplicationContext(), DuplicateActivity.class);
                i.putExtra("title_tool_bar", getTitleForCategory(category));
                startActivity(i);
            }


        }
    }

    /**
     * Returns the duplicate files of one extension, one list per set of files with equal contents,
     * keyed by the group's number from 0. Every file that matches at least one other file of its
     * length goes into the list of the files it matches. Null input gives an empty map, never null.
     */
    public HashMap<Long, ArrayList<File>> findDuplicates(ArrayList<File> files) {
        HashMap<Long, ArrayList<File>> duplicates = new HashMap<>();
        if (files != null) {
            // Only lengths shared by two or more files survive groupBySize, so files of a unique
            // length are never opened.
            HashMap<Long, ArrayList<File>> bySize = groupBySize(files);
            ArrayList<Long> sizes = new ArrayList<>(bySize.keySet());
            for (int i = 0; i < sizes.size(); i++) {
                ArrayList<File> sameSize = bySize.get(sizes.get(i));
                int size = sameSize.size();
                // Every ordered pair within one length is compared, so n files cost n*(n-1) calls
                // to contentsMatch; 4 files of one length mean 12 calls. Each match is seen in
                // both directions, which lets both files of the pair join the group.
                for (int j = 0; j < size; j++) {
                    for (int k = 0; k < size; k++) {
                        try {
                            // A pair whose comparison throws counts as not matching, and the loops
                            // go on.
                            if (j != k && contentsMatch(sameSize.get(j), sameSize.get(k))) {
                                File file = sameSize.get(j);
                                // A file joins the group that already holds it or its match, so
                                // files of one length but other contents form groups of their own.
                                ArrayList<File> group = null;
                                for (ArrayList<File> existing : duplicates.values()) {
                                    if (existing.contains(file) || existing.contains(sameSize.get(k))) {
                                        group = existing;
                                    }
                                }
                                // The new key is the current map size, so keys run 0, 1, 2 with no
                                // gaps, since groups are never removed.
                                if (group == null) {
                                    group = new ArrayList<>();
                                    duplicates.put((long) duplicates.size(), group);
                                }
                                // A file is compared with each of its matches, so this check
                                // stores it once: with equal files A, B and C, A matches both B
                                // and C but is added a single time.
                                if (!group.contains(file)) {
                                    group.add(file);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }
        }
        return duplicates;
    }

    /**
     * Copies the chosen category's lists out of filesByType into that category's map and returns
     * it; any number outside 1 to 5 returns filesByType itself. The values are the same list
     * objects as in filesByType, and a key whose extension is absent from filesByType gets a null
     * value.
     */
    public HashMap<String, ArrayList<File>> getFilesForCategory(int category) {
        if (category == 1) {
            this.imageFiles.put(getString(R.string.jpg), this.filesByType.get(getString(R.string.jpg)));
            this.imageFiles.put(getString(R.string.jpeg), this.filesByType.get(getString(R.string.jpeg)));
            this.imageFiles.put(getString(R.string.png), this.filesByType.get(getString(R.string.png)));
            this.imageFiles.put(getString(R.string.bmp), this.filesByType.get(getString(R.string.bmp)));
            this.imageFiles.put(getString(R.string.gif), this.filesByType.get(getString(R.string.gif)));
            return this.imageFiles;
        } else if (category == 2) {
            this.videoFiles.put(getString(R.string._3gp), this.filesByType.get(getString(R.string._3gp)));
            this.videoFiles.put(getString(R.string.mp4), this.filesByType.get(getString(R.string.mp4)));
            this.videoFiles.put(getString(R.string.mkv), this.filesByType.get(getString(R.string.mkv)));
            this.videoFiles.put(getString(R.string.webm), this.filesByType.get(getString(R.string.webm)));
            return this.videoFiles;
        } else if (category == 3) {
            this.audioFiles.put(getString(R.string.mp3), this.filesByType.get(getString(R.string.mp3)));
            this.audioFiles.put(getString(R.string.aac), this.filesByType.get(getString(R.string.aac)));
            this.audioFiles.put(getString(R.string.amr), this.filesByType.get(getString(R.string.amr)));
            this.audioFiles.put(getString(R.string.m4a), this.filesByType.get(getString(R.string.m4a)));
            this.audioFiles.put(getString(R.string.ogg), this.filesByType.get(getString(R.string.ogg)));
            this.audioFiles.put(getString(R.string.wav), this.filesByType.get(getString(R.string.wav)));
            this.audioFiles.put(getString(R.string.flac), this.filesByType.get(getString(R.string.flac)));
            return this.audioFiles;
        } else if (category == 4) {
            this.docFiles.put(getString(R.string.doc), this.filesByType.get(getString(R.string.doc)));
            this.docFiles.put(getString(R.string.docx), this.filesByType.get(getString(R.string.docx)));
            this.docFiles.put(getString(R.string.html), this.filesByType.get(getString(R.string.html)));
            this.docFiles.put(getString(R.string.pdf), this.filesByType.get(getString(R.string.pdf)));
            this.docFiles.put(getString(R.string.txt), this.filesByType.get(getString(R.string.txt)));
            this.docFiles.put(getString(R.string.xml), this.filesByType.get(getString(R.string.xml)));
            this.docFiles.put(getString(R.string.xlsx), this.filesByType.get(getString(R.string.xlsx)));
            return this.docFiles;
        } else if (category != 5) {
            return this.filesByType;
        } else {
            this.otherFiles.put(getString(R.string.zip), this.filesByType.get(getString(R.string.zip)));
            this.otherFiles.put(getString(R.string.apk), this.filesByType.get(getString(R.string.apk)));
            this.otherFiles.put(getString(R.string.vcf), this.filesByType.get(getString(R.string.vcf)));
            this.otherFiles.put(getString(R.string.js), this.filesByType.get(getString(R.string.js)));
            this.otherFiles.put(getString(R.string.css), this.filesByType.get(getString(R.string.css)));
            this.otherFiles.put(getString(R.string.dat), this.filesByType.get(getString(R.string.dat)));
            this.otherFiles.put(getString(R.string.cache), this.filesByType.get(getString(R.string.cache)));
            return this.otherFiles;
        }
    }


    /**
     * Title for the result screen: 1 to 4 map to the image, video, audio and document strings, 5
     * to scan_all_file, and any other number to the app name.
     */
    public String getTitleForCategory(int category) {
        if (category == 1) {
            return getString(R.string.scan_image_file);
        } else if (category == 2) {
            return getString(R.string.scan_video_file);
        } else if (category == 3) {
            return getString(R.string.scan_audio_file);
        } else if (category == 4) {
            return getString(R.string.scan_doc_file);
        } else if (category != 5) {
            return getString(R.string.app_name);
        } else {
            return getString(R.string.scan_all_file);
        }
    }

    /**
     * Starts a scan unless one is running, in which case it only shows the wait toast.
     */
    public void startScan(int category) {

        if (this.scanTask != null && this.scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            Toast.makeText(this, getString(R.string.scan_wait), Toast.LENGTH_LONG).show();
        } else {

            // Cleared on the main thread before execute, so the background step always appends to
            // an empty list.
            results.clear();
            // Swaps the idle shimmer for the search animation and an "analyzing" counter;
            // onPostExecute stops these when the scan ends.
            this.textAnimator.cancel();
            this.shimmerText.setVisibility(View.GONE);
            this.searchAnimation.setVisibility(View.VISIBLE);
            this.numberText.setVisibility(View.VISIBLE);
            numberText.setText(getString(R.string.analyzing));
            this.searchAnimation.playAnimation();
            this.rippleBackground.startRippleAnimation();
            this.scanTask = new ScanTask(category);
            // The task reads no parameters, so an empty array is passed.
            this.scanTask.execute(new String[0]);

        }

    }

    /**
     * Shows the ad dialog instead of the default back handling; super is not called, so the back
     * key alone does not close this activity here.
     */
    @Override
    public void onBackPressed() {
        AdManager.getInstance(this).showAdDialog();
    }

    /**
     * Every click, including the settings card, raises the counter first. Without premium, the
     * sixth and later clicks open the purchase screen and the tapped action does not run.
     * Otherwise the id picks the scan category: scan button 0, image 1, video 2, audio 3, document
     * 4, other 5.
     */
    @Override
    public void onClick(View view) {
        ClickCounter clickCounter2 = this.clickCounter;
        clickCounter2.setCount(clickCounter2.getCount() + 1);
        if (!AppPromotionApplication.isPremium() && this.clickCounter.getCount() > 5) {
            startActivity(new Intent(this, PurchaseFirstActivity.class));
        } else {
            switch (view.getId()) {
                case R.id.btnScan:
                    startScan(0);
                    break;
                case R.id.cvImage:
                    startScan(1);
                    break;
                case R.id.cvAudio:
                    startScan(3);
                    break;
                case R.id.cvOther:
                    startScan(5);
                    break;
                case R.id.cvSetting:
                    startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                    break;
                case R.id.cvVideo:
                    startScan(2);
                    break;
                case R.id.cvDoc:
                    startScan(4);
                    break;
            }
        }
    }

    /**
     * Order matters: the layout must be set before any findViewById, the views bound before the
     * shimmer starts and listeners attach, and filesByType created before a click can start a
     * scan. The permission request is asynchronous; its answer arrives in
     * onRequestPermissionsResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(this);
        setContentView(R.layout.activity_main);
        clickCounter = new ClickCounter(this);

        setupToolbarAndDrawer();
        bindViews();
        initTextAnimator();
        setClickListeners();
        requestStoragePermissions();

        this.filesByType = new HashMap<>();

        // Placeholder ad shown once the screen is set up.
        AdManager.getInstance(this).showPlaceholderAd(true);
    }

    /**
     * Inflates the menu and gives the ads item a custom action view from layout_gif_ads, whose
     * lvAds view gets an empty click listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem adsItem = menu.findItem(R.id.mnAds);
        adsItem.setActionView(R.layout.layout_gif_ads);
        adsItem.getActionView().findViewById(R.id.lvAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return true;
    }

    /**
     * Consumes a selection with the lvAds id and passes every other item to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.lvAds) {
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reacts only to request code 100, the code requestStoragePermissions uses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {
                // Any denial finishes the activity, and each grant creates StorageHelper.defaultDir
                // if it is missing.
                if (grantResults.length <= 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    File file = new File(StorageHelper.defaultDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
            }
        }
    }

    /**
     * Collects whichever of the two storage permissions is missing and asks for them together
     * under code 100. Below Android 6.0 nothing is asked, and when none is missing no request is
     * made, so onRequestPermissionsResult is not called and StorageHelper.defaultDir is not
     * created there.
     */
    public final void requestStoragePermissions() {
        this.permissionsToRequest = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                this.permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!this.permissionsToRequest.isEmpty()) {
                requestPermissions(this.permissionsToRequest.toArray(new String[0]), 100);
            }
        }
    }

    /**
     * Creates one empty list for each of the 32 extensions classifyFile looks up. An extension
     * checked in classifyFile but missing here would find no list and its files would be skipped.
     */
    public void initFileLists() {
        this.filesByType.put(getString(R.string.apk), new ArrayList<>());
        this.filesByType.put(getString(R.string.zip), new ArrayList<>());
        this.filesByType.put(getString(R.string.vcf), new ArrayList<>());
        this.filesByType.put(getString(R.string.mp3), new ArrayList<>());
        this.filesByType.put(getString(R.string.aac), new ArrayList<>());
        this.filesByType.put(getString(R.string.amr), new ArrayList<>());
        this.filesByType.put(getString(R.string.m4a), new ArrayList<>());
        this.filesByType.put(getString(R.string.ogg), new ArrayList<>());
        this.filesByType.put(getString(R.string.wav), new ArrayList<>());
        this.filesByType.put(getString(R.string.flac), new ArrayList<>());
        this.filesByType.put(getString(R.string._3gp), new ArrayList<>());
        this.filesByType.put(getString(R.string.mp4), new ArrayList<>());
        this.filesByType.put(getString(R.string.mkv), new ArrayList<>());
        this.filesByType.put(getString(R.string.webm), new ArrayList<>());
        this.filesByType.put(getString(R.string.jpg), new ArrayList<>());
        this.filesByType.put(getString(R.string.jpeg), new ArrayList<>());
        this.filesByType.put(getString(R.string.png), new ArrayList<>());
        this.filesByType.put(getString(R.string.bmp), new ArrayList<>());
        this.filesByType.put(getString(R.string.gif), new ArrayList<>());
        this.filesByType.put(getString(R.string.doc), new ArrayList<>());
        this.filesByType.put(getString(R.string.docx), new ArrayList<>());
        this.filesByType.put(getString(R.string.html), new ArrayList<>());
        this.filesByType.put(getString(R.string.pdf), new ArrayList<>());
        this.filesByType.put(getString(R.string.txt), new ArrayList<>());
        this.filesByType.put(getString(R.string.xml), new ArrayList<>());
        this.filesByType.put(getString(R.string.xlsx), new ArrayList<>());
        this.filesByType.put(getString(R.string.js), new ArrayList<>());
        this.filesByType.put(getString(R.string.css), new ArrayList<>());
        this.filesByType.put(getString(R.string.dat), new ArrayList<>());
        this.filesByType.put(getString(R.string.cache), new ArrayList<>());
        this.filesByType.put(getString(R.string.nomedia), new ArrayList<>());
        this.filesByType.put(getString(R.string.emptyshow), new ArrayList<>());
    }

    /**
     * Returns the roots of extra storage volumes to scan besides primary storage. On Android 4.4
     * and later it derives them from the app-specific external directories; if that yields none,
     * it parses the mount table instead.
     */
    public String[] getStorageVolumes() {
        ArrayList<String> volumes = new ArrayList<>();
        // Primary storage path as a string, used before API 21 to leave primary storage out.
        String text = String.format("%s", Environment.getExternalStorageDirectory());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] externalFilesDirs = getExternalFilesDirs(text);
            if (externalFilesDirs != null && externalFilesDirs.length > 0) {
                for (File file : externalFilesDirs) {
                    if (file != null) {
                        // Cuts each app-specific directory at "/Android" to get its volume root:
                        // "/storage/sdcard1/Android/data/x/files" gives "/storage/sdcard1".
                        String[] parts = file.getPath().split("/Android");
                        if (parts != null && parts.length > 0) {
                            String root = parts[0];
                            // On API 21 and later only removable volumes are kept. Before that,
                            // any mounted volume other than primary storage is kept, since
                            // doInBackground walks primary storage itself.
                            boolean accepted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Environment.isExternalStorageRemovable(file) : Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file)) && !root.equals(text);
                            if (accepted) {
                                volumes.add(root);
                            }
                        }
                    }
                }
            }
        }
        // Fall back to the mount table's vold block devices
        if (volumes.isEmpty()) {
            text = "";
            try {
                // Runs the shell pipeline and waits for it to end before reading its output; any
                // exception leaves text empty, so no roots are added.
                Process process = new ProcessBuilder("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true).start();
                process.waitFor();
                InputStream inputStream = process.getInputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    text = text + new String(buffer, 0, count);
                }
                inputStream.close();
            } catch (Exception ignored) {
            }
            // Blank output adds nothing and leaves the list empty.
            if (!text.trim().isEmpty()) {
                String[] lines = text.split("\n");
                if (lines.length > 0) {
                    for (String line : lines) {
                        // Takes the third space-separated field of each mount line as a root.
                        volumes.add(line.split(" ")[2]);
                    }
                }
            }
        }
        // An empty list gives an empty array, which scanStorageRoots skips.
        String[] paths = new String[volumes.size()];
        for (int i = 0; i < volumes.size(); i++) {
            paths[i] = volumes.get(i);
        }
        return paths;
    }

    /**
     * Depth-first walk: directories recurse through AppUtils.listFiles, and every other entry goes
     * to classifyFile. A null array adds nothing.
     */
    public void scanDirectory(File[] files) {
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    scanDirectory(AppUtils.listFiles(file.getPath()));
                } else {
                    classifyFile(file);
                }
            }
        }
    }

    // Groups files by length and drops sizes that only one file has
    public final HashMap<Long, ArrayList<File>> groupBySize(ArrayList<File> files) {
        // Maps each length to the files that have it, then removes lengths held by one file:
        // lengths 10, 10 and 20 give {10: [a, b]}.
        HashMap<Long, ArrayList<File>> bySize = new HashMap<>();
        Iterator<File> it = files.iterator();
        while (it.hasNext()) {
            File file = it.next();
            long length = file.length();
            if (bySize.containsKey(length)) {
                bySize.get(length).add(file);
            } else {
                ArrayList<File> group = new ArrayList<>();
                group.add(file);
                bySize.put(length, group);
            }
        }
        // Removal runs over a copy of the key set, so deleting keys does not disturb this loop.
        ArrayList<Long> sizes = new ArrayList<>(bySize.keySet());
        int i = 0;
        while (i < sizes.size()) {
            try {
                if (bySize.get(sizes.get(i)).size() == 1) {
                    bySize.remove(sizes.get(i));
                }
            } catch (Exception ignored) {
            }
            i++;
        }
        return bySize;
    }

    // Small files are compared in full, larger ones by 512-byte samples
    public final boolean contentsMatch(File file, File file2) throws IOException {
        // A missing file or unequal lengths rule out a match without reading either file.
        if (!file.exists() || !file2.exists() || file.length() != file2.length()) {
            return false;
        }
        // Files of up to 3000 bytes are compared byte for byte; an IOException there counts as no
        // match.
        if (file.length() <= 3000) {
            boolean contentEquals = false;
            try {
                contentEquals = FileUtils.contentEquals(file, file2);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return contentEquals;
        }
        FileInputStream fileInputStream = null;
        FileInputStream fileInputStream2 = null;
        try {
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                fileInputStream2 = new FileInputStream(file2);
                byte[] buffer = new byte[512];
                // Each file gives three 512-byte samples: the head [0, 512), a middle block
                // [length/2 + 256, length/2 + 768), and the last 512 bytes. For length 10000: read
                // bytes 0 to 511, skip 4744 to 5256, read to 5768, skip 3720 to 9488, read to the
                // end. Any length above 3000 keeps both skips non-negative; length 3001 skips
                // 1244, then 221.
                IOUtils.read(fileInputStream, buffer, 0, buffer.length);
                // ISO-8859-1 gives each byte its own char, so equal samples mean equal bytes.
                String head1 = new String(buffer, StandardCharsets.ISO_8859_1);
                IOUtils.skip(fileInputStream, (file.length() / 2) - 256);
                buffer = new byte[512];
                IOUtils.read(fileInputStream, buffer, 0, 512);
                String middle1 = new String(buffer, StandardCharsets.ISO_8859_1);
                // the stream now stands at length / 2 + 768; move to the last 512 bytes
                IOUtils.skip(fileInputStream, file.length() - 512 - (file.length() / 2 + 768));
                buffer = new byte[512];
                IOUtils.read(fileInputStream, buffer, 0, 512);
                String tail1 = new String(buffer, StandardCharsets.ISO_8859_1);
                buffer = new byte[512];
                IOUtils.read(fileInputStream2, buffer, 0, buffer.length);
                String head2 = new String(buffer, StandardCharsets.ISO_8859_1);
                IOUtils.skip(fileInputStream2, (file2.length() / 2) - 256);
                buffer = new byte[512];
                IOUtils.read(fileInputStream2, buffer, 0, 512);
                String middle2 = new String(buffer, StandardCharsets.ISO_8859_1);
                IOUtils.skip(fileInputStream2, file2.length() - 512 - (file2.length() / 2 + 768));
                buffer = new byte[512];
                IOUtils.read(fileInputStream2, buffer, 0, 512);
                String tail2 = new String(buffer, StandardCharsets.ISO_8859_1);
                // Files that agree on all three samples count as equal; bytes outside the samples
                // are not read.
                if (head1.equals(head2) && middle1.equals(middle2) && tail1.equals(tail2)) {
                    fileInputStream.close();
                    fileInputStream2.close();
                    return true;
                }
                fileInputStream.close();
                fileInputStream2.close();
            }
        } catch (IOException e) {
        } finally {
            // Closes both streams on every path, also when opening or reading one throws.
            IOUtils.closeQuietly(fileInputStream);
            IOUtils.closeQuietly(fileInputStream2);
        }
        // Reached when any sample differs or an IOException is thrown.
        return false;
    }
}
