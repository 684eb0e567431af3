/*
 * Launch run rather than an assertion test. It builds SplashActivity under Robolectric against the
 * gateway from AppTestBase, follows whichever screen the splash started, and clicks through the
 * guide if it appears. It then waits for network replies, prints the visible views of each screen
 * and saves a 480x800 PNG of the home screen.
 */
package com.dalrizo.foracar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrizo.foracar.view.activity.CarMainActivity;
import com.dalrizo.foracar.view.activity.GuideActivity;
import com.dalrizo.foracar.view.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * README's start command (not part of the test run): starts the launcher under Robolectric against the
 * gateway stand-in, prints what each screen shows and saves a PNG of the home screen under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("gateway stand-in: " + base);
        // setup runs create, start and resume, so the splash has already posted its delayed jump.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(screen);
        // Idling runs that posted Runnable. AppTestBase clears preferences, so the count-down is 0
        // and the first-run flag defaults to true.
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent in place, so follow can still take it and start that class.
        Class<? extends Activity> next = Class.forName(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class);
        screen = follow(screen, next);
        print(screen);
        if (screen instanceof GuideActivity) {
            ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
            screen.findViewById(R.id.btn_experience_immediately).performClick();
            screen = follow(screen, CarMainActivity.class);
            print(screen);
        }
        // A condition that is already true makes waitFor idle the main looper once. The sleep
        // gives worker-thread replies time to arrive before a last idle.
        waitFor(() -> true);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
        save(screen, new File("target/start-home.png"));
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        dump(activity.getWindow().getDecorView(), "  ");
    }

    private static void dump(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are looked up as resource names; other views print with an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Only text views with text and image views with a drawable are printed, but groups are
        // always descended into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "image " + name + (view.isSelected() ? " (selected)" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 480x800 measure and layout gives the same image size whatever screen is
        // emulated. NATIVE graphics mode makes draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ under the working directory if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
