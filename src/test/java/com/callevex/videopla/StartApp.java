/*
 * Prints, rather than asserts, what the start screen and each of MainActivity's four tabs show,
 * with the local HTTP server running for the whole run. HomeActivity is built first; after
 * settle() its next started intent is used to build MainActivity, and each tab is selected in turn
 * before its fragment's view tree is dumped. collect() walks that tree depth first, printing
 * visible text, hints in brackets and a (loading) line for each progress bar.
 */
package com.callevex.videopla;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.callevex.videopla.ui.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.TabPagerAdapter;

/**
 * The start: runs the video server stand-in, launches HomeActivity under Robolectric and prints
 * what each screen shows. Run with `mvn -q test -Dtest=StartApp` (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = TestSupport.startServer();
        // The finally block stops the server even when building a screen throws.
        try {
            Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            print("Splash (HomeActivity)", home.getWindow().getDecorView());
            settle();
            // The intent HomeActivity started is reused, so MainActivity gets the extras it would
            // get in the app.
            Intent next = shadowOf(home).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Labels for the printout only; their order must match pager positions 0 to 3.
            String[] tabs = {"Top Music", "Search", "History", "You More"};
            ViewPager pager = main.viewPager;
            for (int i = 0; i < tabs.length; i++) {
                pager.setCurrentItem(i);
                settle();
                print("Main screen, tab " + tabs[i], ((TabPagerAdapter) pager.getAdapter()).fragments.get(i).getView());
            }
        } finally {
            server.stop(0);
        }
    }

    /**
     * About 2 s of wall time: 100 rounds of a 20 ms sleep, each followed by running what the main
     * looper has due, so background results can post back.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
    }

    private static void print(String title, View root) {
        System.out.println("=== " + title);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ProgressBar) {
            out.append("  (loading)\n");
        }
        // Text wins over hint: a hint is printed, in brackets, only when the text is empty.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append("  ").append(text.getText()).append('\n');
            } else if (text.getHint() != null) {
                out.append("  [").append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
