/*
 * A settings screen with rows for rating, sharing, the privacy policy and language. initViews must
 * run before updateLanguageLabel and setupClickListeners, because both use fields it fills. All
 * four rows send clicks to the single onClick switch. Picking a language saves its index in
 * LanguagePreferences, sets the locale on the resource configuration and restarts at
 * SplashActivity, which applies the saved locale again. Back shows an ad and finishes once it is
 * done.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

import ads.AdManager;
import ads.util.AdUtils;
import ads.util.RateAppHelper;

import core.util.LanguagePreferences;
import core.util.LocaleHelper;

import java.util.Locale;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;

    public RelativeLayout rateLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout policyLayout;
    public RelativeLayout languageLayout;
    public TextView languageLabel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applySavedLocale(this);
        setContentView(R.layout.activity_setting);
        initViews();
        updateLanguageLabel();
        setupClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow finishes at once and skips the ad that the back key shows.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked row's id; any other id is ignored.
        switch (view.getId()) {
            case R.id.rlRate:
                RateAppHelper.rateApp(this);
                break;
            case R.id.rlShare:
                AdUtils.shareApp(this);
                break;
            case R.id.rlPolicy:
                AdUtils.openLink(this, getString(R.string.link_policy));
                break;
            case R.id.rlLanguage:
                showLanguageDialog();
                break;
        }
    }

    public void updateLanguageLabel() {
        // The saved language index selects an entry in arrLanguage, so it must fall within that
        // array's bounds.
        languageLabel.setText(getResources().getStringArray(R.array.arrLanguage)[LanguagePreferences.getInstance(this).getLanguageIndex()]);
    }

    public void setupClickListeners() {
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        policyLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
    }

    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        languageLabel = findViewById(R.id.tvLanguage);
        rateLayout = findViewById(R.id.rlRate);
        shareLayout = findViewById(R.id.rlShare);
        policyLayout = findViewById(R.id.rlPolicy);
        languageLayout = findViewById(R.id.rlLanguage);
    }

    public void showLanguageDialog() {
        // The same array supplies the dialog's choices. Its order must match the position-to-code
        // order in changeLanguage, because the chosen position is used in both places.
        final String[] languages = getResources().getStringArray(R.array.arrLanguage);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.language_setting);
        // The saved index is pre-checked. Picking an item updates the label, then calls
        // changeLanguage, which starts SplashActivity and finishes this screen, and only then
        // dismisses the dialog.
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.arrLanguage), LanguagePreferences.getInstance(this).getLanguageIndex(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        languageLabel.setText(languages[which]);
                        changeLanguage(which);
                        dialog.dismiss();
                    }
                });
        // Cancel closes the dialog without touching the label or the saved index.
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Builds a Locale from the language code, writes it into the current resource configuration
     * and applies it. It then starts SplashActivity and finishes, so the app comes back up under
     * the new configuration.
     */
    public void applyLocale(String language) {
        Locale locale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, dm);

        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Maps positions 0 to 16 to language codes, saving the index before applying the locale;
     * position 2, for example, saves 2 and applies "en". A position outside that range saves
     * nothing and does not restart, even though the dialog has already changed the label.
     */
    public void changeLanguage(int position) {
        if (position == 0) {
            LanguagePreferences.getInstance(this).setLanguageIndex(0);
            applyLocale("cs");
        } else if (position == 1) {
            LanguagePreferences.getInstance(this).setLanguageIndex(1);
            applyLocale("de");
        } else if (position == 2) {
            LanguagePreferences.getInstance(this).setLanguageIndex(2);
            applyLocale("en");
        } else if (position == 3) {
            LanguagePreferences.getInstance(this).setLanguageIndex(3);
            applyLocale("es");
        } else if (position == 4) {
            LanguagePreferences.getInstance(this).setLanguageIndex(4);
            applyLocale("fr");
        } else if (position == 5) {
            LanguagePreferences.getInstance(this).setLanguageIndex(5);
            applyLocale("in");
        } else if (position == 6) {
            LanguagePreferences.getInstance(this).setLanguageIndex(6);
            applyLocale("it");
        } else if (position == 7) {
            LanguagePreferences.getInstance(this).setLanguageIndex(7);
            applyLocale("pl");
        } else if (position == 8) {
            LanguagePreferences.getInstance(this).setLanguageIndex(8);
            applyLocale("pt");
        } else if (position == 9) {
            LanguagePreferences.getInstance(this).setLanguageIndex(9);
            applyLocale("ru");
        } else if (position == 10) {
            LanguagePreferences.getInstance(this).setLanguageIndex(10);
            applyLocale("tr");
        } else if (position == 11) {
            LanguagePreferences.getInstance(this).setLanguageIndex(11);
            applyLocale("vi");
        } else if (position == 12) {
            LanguagePreferences.getInstance(this).setLanguageIndex(12);
            applyLocale("ar");
        } else if (position == 13) {
            LanguagePreferences.getInstance(this).setLanguageIndex(13);
            applyLocale("th");
        } else if (position == 14) {
            LanguagePreferences.getInstance(this).setLanguageIndex(14);
            applyLocale("bn");
        } else if (position == 15) {
            LanguagePreferences.getInstance(this).setLanguageIndex(15);
            applyLocale("hi");
        } else if (position == 16) {
            LanguagePreferences.getInstance(this).setLanguageIndex(16);
            applyLocale("ta");
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing waits for the ad manager's callback, so the screen closes only after the ad
        // step completes.
        AdManager.getInstance(this).showAd(new AdManager.AdFinishedListener() {
            @Override
            public void onAdFinished() {
                finish();
            }
        }, true);
    }
}
