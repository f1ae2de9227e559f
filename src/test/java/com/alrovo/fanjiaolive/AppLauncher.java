/*
 * Seeds an optional saved login, starts LauncherActivity, then follows the chain of started
 * intents by opening each in turn, so front ends up as the last screen opened. After a fixed
 * settle time it walks the shown view tree for texts and draws the decor view into the PNG.
 * TestServer supplies the server, the looper waits and the queue of started intents.
 */
package com.alrovo.fanjiaolive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovo.fanjiaolive.data.model.PersonalBean;
import com.alrovo.fanjiaolive.ui.LauncherActivity;
import com.alrovo.fanjiaolive.utils.Constant;
import com.alrovo.fanjiaolive.utils.SpUtil;
import com.alrovo.fanjiaolive.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program: the replacement server, then the app's LauncherActivity under Robolectric (the app's
 * host here), following the screens the start opens. Reports the screen it reached: the activity in
 * front, its visible texts, and a PNG of it (target/start-screen.png).
 * Run: mvn -B test -Dtest=AppLauncher [-Dlauncher.phone=13800000001] (a saved user with that seed phone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // An empty phone (the default) leaves no saved user, so the start takes the not-logged-in
        // path.
        String phone = System.getProperty("launcher.phone", "");
        if (!phone.isEmpty()) {
            PersonalBean saved = new PersonalBean();
            // The token comes from the server for that seed phone; TestServer.get() starts the
            // server on first use.
            saved.setToken(TestServer.get().tokenOf(phone));
            UserManager.getInstance().setLoginMeg(saved);
        }
        // Starts the server and sets the proxy properties even when no phone was given, before the
        // launcher makes any call.
        TestServer.get();
        // A first start shows the guide; -Dlauncher.firstStart=true shows it.
        SpUtil.putConfigBoolean(Constant.SP_KEY_FIRST_START, Boolean.getBoolean("launcher.firstStart"));
        Activity front = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestServer.await(front::isFinishing);
        // nextStarted pops one queued intent; opening it may queue another, so the loop runs until
        // a screen starts nothing more.
        for (Intent next = TestServer.nextStarted(); next != null; next = TestServer.nextStarted()) {
            front = TestServer.open(next);
        }
        // Three more seconds of looper idling lets late replies and delayed posts change the final
        // screen.
        long settle = System.currentTimeMillis() + 3000;
        TestServer.await(() -> System.currentTimeMillis() > settle);

        View root = front.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + front.getClass().getName());
        System.out.println("Texts: " + texts);
        // A view that was never laid out has 0 width or height, which createBitmap rejects, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first; a hidden view's whole subtree is skipped, and empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
