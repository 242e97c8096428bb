/*
 * Shows how many files were removed, using the count and the toolbar title passed in the launching
 * intent. Users without premium also get a placeholder ad. The saved locale is applied before the
 * layout is set. Back, whether from the key or the toolbar's home arrow, is passed to
 * RateAppHelper.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

import ads.AdManager;
import ads.util.RateAppHelper;

import core.util.LocaleHelper;

public class ResultActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applySavedLocale(this);
        setContentView(R.layout.activity_row);
        setupToolbar();
        showRemovedCount();
        if (!AppPromotionApplication.isPremium()) {
            AdManager.getInstance(this).showPlaceholderAd(true);
        }
    }

    @Override
    public void onBackPressed() {
        RateAppHelper.handleBackPressed(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow takes the same path as the back key, and the event still goes on to
        // super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showRemovedCount() {
        // A missing "value" extra gives 0, so the text reads "0 " followed by the file_removed
        // string; a value of 5 reads "5 " followed by the same string.
        int removedCount = getIntent().getIntExtra("value", 0);
        ((TextView) findViewById(R.id.tvStatus)).setText(removedCount + " " + getString(R.string.file_removed));
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // If the extra is missing, the title is null.
        toolbar.setTitle(getIntent().getStringExtra("title_tool_bar"));
        setSupportActionBar(toolbar);
        // The action bar exists at this point because setSupportActionBar was called just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
