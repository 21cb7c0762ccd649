/*
 * Start screen that prepares the app and then opens MainActivity. onCreate fills in default theme
 * colours when none are stored and resets two stored counters. It also copies the bundled database
 * when the device has no copy, colours the screen and starts a HomeLoader. sendStatusMessage hands
 * a code to messageHandler. Code 1 either opens MainActivity at once or, when automatic start is
 * off, shows the start button and lets a touch on the screen start the app.
 */
package com.callevex.videopla.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.callevex.videopla.MainActivity;
import com.callevex.videopla.R;

import java.io.File;
import java.io.IOException;

import unnamed.ActivityLoader;
import unnamed.AppUtils;
import unnamed.DatabaseHelper;
import unnamed.DatabaseManager;
import unnamed.HomeLoader;
import unnamed.ThemeColors;

public class HomeActivity extends BaseAppCompatActivity implements View.OnTouchListener {
    public View mainView;
    public Button startButton;
    public ProgressBar progressBar;
    public boolean canStart = false;
    public ActivityLoader initTask;
    public String versionName = "";

    /**
     * Created without a looper argument, so its callback runs on the thread that built the
     * activity, the main thread, where changing views is allowed.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            int action = data.getInt("message");
            if (action == 1) {
                // An unset KEY_AUTO_GO_HOME reads as 1, so by default the app continues without
                // waiting for the user.
                if (prefs.preferences.getInt("KEY_AUTO_GO_HOME", 1) == 1) {
                    launchMainActivity();
                } else {
                    progressBar.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                    canStart = true;
                }
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // A stored main colour of zero is treated as no saved theme, so the defaults are written
        // before anything else reads them.
        if (prefs.getThemeColors().mainColor == 0) {
            prefs.setThemeColors(AppUtils.defaultThemeColors());
        }
        prefs.preferences.edit().putInt(prefs.searchCountKey, 0).apply();
        prefs.preferences.edit().putInt(prefs.keyAdsBackPlayer, 0).apply();

        // Read after the defaults may have been written, so on first start it sees the default
        // colours.
        final ThemeColors colorStyle = prefs.getThemeColors();

        mainView = findViewById(R.id.view_main);
        mainView.setOnTouchListener(this);

        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        startButton = findViewById(R.id.btn_start_app);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMainActivity();
            }
        });

        // The helper is kept in a static field of DatabaseManager.
        DatabaseManager.databaseHelper = new DatabaseHelper(this);
        String path = this.getDatabasePath("DataOLDB.db").getPath();
        File file = new File(path);
        // The bundled copy is made only when the database file is absent, so an existing database
        // is not overwritten.
        if (!file.exists()) {
            try {
                DatabaseManager.databaseHelper.copyDatabase();
            } catch (IOException e) {
                // a failed copy is ignored
            }
        }
        mainView.setBackgroundColor(prefs.getThemeColors().mainColor);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(colorStyle.statusBarColor);
        }
        if (initTask != null) {
            initTask.cancel();
            initTask = null;
        }
        // The button stays hidden, and canStart false, until messageHandler receives code 1 with
        // automatic start off.
        startButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        initTask = new HomeLoader(this, this);
        initTask.start();
    }

    public final void launchMainActivity() {
        Intent i = new Intent(HomeActivity.this, MainActivity.class);
        // versionName is empty unless something assigns it before this point.
        i.putExtra("strVersionApp", versionName);
        startActivity(i);
        finish();
    }

    public void sendStatusMessage(int action) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("message", action);
        message.setData(data);
        messageHandler.sendMessage(message);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Until canStart is set a touch does nothing; returning false leaves the touch to other
        // handlers.
        if (canStart) {
            Intent i = new Intent(HomeActivity.this, MainActivity.class);
            i.putExtra("strVersionApp", versionName);
            startActivity(i);
            finish();
        }
        return false;
    }
}
