/*
 * Shows a screen whose toolbar title comes from the launching intent's "title_tool_bar" extra. For
 * non-premium users it shows a placeholder ad when created, and back navigation goes through an
 * interstitial ad that finishes the activity only once the ad reports it is done. Premium users
 * get the default back behaviour, and the toolbar's up button takes the same back path.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ads.AdManager;
import core.util.LocaleHelper;
import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

public class NoFileActiviy extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // For non-premium users the activity is closed from the ad-finished callback rather than
        // by the default back handling, so it stays open while the ad is showing.
        if (AppPromotionApplication.isPremium())
            super.onBackPressed();
        else
            AdManager
                    .getInstance(this)
                    .showAd(new AdManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                            NoFileActiviy.this.finish();
                        }
                    }, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applySavedLocale(this);

        setContentView(R.layout.activity_row);
        setupToolbar();
        initLayout();
        showPlaceholderAd();
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button reuses onBackPressed so it gets the same ad gating as the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initLayout() {
    }

    public void showPlaceholderAd() {
        if (!AppPromotionApplication.isPremium())
            AdManager
                    .getInstance(this)
                    .showPlaceholderAd(true);
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // If the extra is missing, getStringExtra returns null and the toolbar is given a null
        // title.
        String title = getIntent().getStringExtra("title_tool_bar");
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was called on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

}
