/*
 * Settings screen that fills a list from SettingAdapter and routes item events and the back button
 * to listeners built around this activity. It extends AppCompatActivity directly rather than the
 * shared base screen. So it registers no broadcast or home-key receivers and does not set the
 * status bar colour itself.
 */
package com.callevex.videopla.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.videopla.R;

import unnamed.SettingAdapter;
import unnamed.SettingBackListener;
import unnamed.SettingItemListener;
import unnamed.ThemeColors;
import unnamed.ThemeHelper;

public class SettingActivity extends AppCompatActivity {
    public Activity activity;
    public ThemeColors colorStyle;
    public ThemeHelper prefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        activity = this;
        prefs = new ThemeHelper(this);
        // The theme colours are read once, when the screen is created.
        colorStyle = prefs.getThemeColors();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        SettingAdapter adapter = new SettingAdapter(activity);
        recyclerView.setAdapter(adapter);
        // The listener is attached after the adapter is set on the list.
        adapter.itemListener = new SettingItemListener(this);

        findViewById(R.id.btn_back).setOnClickListener(new SettingBackListener(this));
    }
}
