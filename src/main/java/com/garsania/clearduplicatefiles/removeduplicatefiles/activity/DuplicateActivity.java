/*
 * Shows the scan results held in MainActivity.results, a static list that must be filled before
 * this screen starts, as a header per group followed by one row per file. Each row's checkbox
 * reads and writes its FileItem's selected flag. The delete button walks the same objects, deletes
 * the selected files, and moves on to ResultActivity with the count.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

import core.util.LocaleHelper;
import lib.scan.app.core.model.FileItem;
import lib.scan.app.core.model.ScanResult;

/**
 * Lists MainActivity.results group by group, each file with a check bound to its FileItem, and
 * deletes the checked files.
 */
public class DuplicateActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public LinearLayout groupList;
    public Button deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applySavedLocale(this);
        setContentView(R.layout.activity_duplicate);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar title comes from the launcher's "title_tool_bar" extra and is passed on to
        // ResultActivity unchanged.
        toolbar.setTitle(getIntent().getStringExtra("title_tool_bar"));
        setSupportActionBar(toolbar);
        groupList = findViewById(R.id.llGroups);
        deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        showGroups();
    }

    public void showGroups() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Rows are added in list order, so each group's header sits directly above its files.
        for (ScanResult result : MainActivity.results) {
            TextView groupName = (TextView) inflater.inflate(R.layout.item_duplicate_group, groupList, false);
            groupName.setText(result.getGroupName());
            groupList.addView(groupName);
            for (final FileItem item : result.getFiles()) {
                View row = inflater.inflate(R.layout.item_duplicate_file, groupList, false);
                ((TextView) row.findViewById(R.id.tvFileName)).setText(item.getFile().getName());
                ((TextView) row.findViewById(R.id.tvFilePath)).setText(item.getFile().getPath());
                CheckBox check = row.findViewById(R.id.cbFile);
                // The check starts from the item's current flag, and the listener writes every
                // change back into the same FileItem, which is where onClick reads the selection.
                check.setChecked(item.isSelected());
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setSelected(isChecked);
                    }
                });
                groupList.addView(row);
            }
        }
    }

    /**
     * Counts only files whose delete() returned true. A selected file that fails to delete is
     * skipped without notice, so the number sent can be lower than the number checked.
     */
    @Override
    public void onClick(View view) {
        int deleted = 0;
        for (ScanResult result : MainActivity.results) {
            for (FileItem item : result.getFiles()) {
                if (item.isSelected() && item.getFile().delete()) {
                    deleted++;
                }
            }
        }
        // finish() after starting ResultActivity takes this screen off the back stack, so back
        // does not return to the list of files already deleted.
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
        intent.putExtra("value", deleted);
        intent.putExtra("title_tool_bar", getIntent().getStringExtra("title_tool_bar"));
        startActivity(intent);
        finish();
    }
}
