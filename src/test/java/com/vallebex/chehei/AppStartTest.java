/*
 * Drives the app from its launcher entry to the screen that ends up in front, using the helpers
 * inherited from AppTest. launch grants the start permissions, starts WelcomeActivity with the
 * package's launch intent, advances the main looper's clock past the splash delay and starts
 * whatever activity the splash asked for. show draws that activity's window into a bitmap and
 * writes it as a PNG, and shown checks the fragment manager to tell which tab's fragment is on
 * screen. The second test calls storeUser before launch, because a stored user changes where the
 * splash leads.
 */
package com.vallebex.chehei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.vallebex.chehei.activity.GuideActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.WelcomeActivity;
import com.vallebex.chehei.home.HomeFragment;
import com.vallebex.chehei.home.HomeFragment2;
import com.vallebex.chehei.home.JourneyHomeFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher intent, the splash's timer run on the main looper, and the screen that
 * comes to the front. The README's start command runs launcherReachesGuideOnFreshInstall.
 */
public class AppStartTest extends AppTest {

    /** Starts the launcher as Android would and lets the splash's 3 s timer run out. */
    static Activity launch() {
        // The permissions are granted before the activity is built, so its setup already finds
        // them held.
        grantStartPermissions();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity welcome = start(WelcomeActivity.class, launcher);
        // idleFor moves the looper clock forward 4 s and runs every task that falls due in that
        // span, one second past the splash timer, so the splash's start has been posted by the
        // time follow looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return follow(welcome);
    }

    /** Prints the screen in front and its texts, and saves a PNG of it under target/. */
    static void show(Activity front, String name) throws Exception {
        View root = front.getWindow().getDecorView();
        System.out.println("Screen in front: " + front.getClass().getName());
        System.out.println("Texts: " + texts(root));
        // An unmeasured decor view reports 0 by 0, and createBitmap throws for a zero size, so 480
        // by 800 is used in that case.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        // The target directory must already exist, or the FileOutputStream constructor throws;
        // try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    @Test
    public void launcherReachesGuideOnFreshInstall() throws Exception {
        Activity front = launch();
        show(front, "start");
        assertEquals(GuideActivity.class, front.getClass());
    }

    @Test
    public void launcherWithStoredUserReachesMainAndItsTabs() throws Exception {
        storeUser();
        Activity front = launch();
        assertEquals(MainActivity.class, front.getClass());
        // Tabs and fragments are paired by index: tab b must show HomeFragment2, tab c
        // JourneyHomeFragment and tab a HomeFragment, and clicking a last leaves HomeFragment in
        // front for the screenshot.
        int[] tabs = {R.id.img_tab_b_icon, R.id.img_tab_c_icon, R.id.img_tab_a_icon};
        Class<?>[] fragments = {HomeFragment2.class, JourneyHomeFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            front.findViewById(tabs[i]).performClick();
            // idle runs the fragment transaction the click posted; without it the new fragment
            // would not be attached yet when shown looks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].getSimpleName() + " shown", shown(front, fragments[i]));
        }
        show(front, "main");
    }

    private static boolean shown(Activity activity, Class<?> type) {
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            // isVisible is checked first and is false while a fragment has no view, so getView is
            // not null when reached; a fragment hidden behind another tab fails here.
            if (type.isInstance(fragment) && fragment.isVisible() && fragment.getView().isShown()) {
                return true;
            }
        }
        return false;
    }
}
