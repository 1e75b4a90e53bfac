/*
 * Drives a cold start under Robolectric. The splash screen must start MainActivity and finish
 * itself once its delay has run on the main looper. The started intent is then used to build
 * MainActivity, which must request the phone-state permission and fill its grid.
 */
package com.vallavel.szca.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.vallavel.szca.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashHandsOverToTheConsumerGrid() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper by three seconds, so a hand-over the splash posted within that
        // time runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // MainActivity requests this permission on startup with request code 0. Only the first
        // entry of the requested permissions is checked.
        assertEquals(0, ask.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, ask.requestedPermissions[0]);
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        // The adapter reports nine items, but only the first eight children are read. Each title
        // is followed by one space, so the expected string ends with a space.
        assertEquals(9, grid.getAdapter().getItemCount());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            titles.append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_title)).getText()).append(' ');
        }
        System.out.println("Main screen grid: " + titles);
        assertEquals("消费评价 天天315 品质消费 我要投诉 NPS点评 骚扰电话举报 系统设置 个人信息 ", titles.toString());
    }
}
