/*
 * Robolectric tests of MainActivity's home screen and of EnvironmentChecker. Each test starts with
 * no stored user. The store helper writes a user, its id and a role into the shared preferences,
 * and these decide the grid, the account icon and whether cells pass through login. assertOpens
 * taps a grid cell and follows the started intent, going through the login screen's carrier for
 * gated cells. Other tests cover the role popup, sharing, the two-press exit and the warning shown
 * when another app's screen is on top.
 */
package com.vallavel.szca.android.ui;

import static com.vallavel.szca.android.ui.Screens.awaitToast;
import static com.vallavel.szca.android.ui.Screens.string;
import static com.vallavel.szca.android.ui.Screens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.data.HomeItem;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.EnvironmentChecker;
import com.vallavel.szca.android.utils.LoginCarrier;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Prefix that marks an expected target as one that must first open LoginActivity. assertOpens
     * strips it to get the class name.
     */
    private static final String GATED = "gated:";
    private Context app;

    @Before
    public void forgetUser() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Screens.forgetUser();
    }

    /**
     * Saves a user with id 42 and the given role. A non-empty KEY_USER_ID is what lets
     * LoginInterceptor open gated screens directly. commit writes synchronously, so an activity
     * built next sees the values.
     */
    private void store(int role, String companyId, String orgId) {
        User user = new User();
        user.setUserId("42");
        user.setMobile("13912345678");
        user.setCompanyId(companyId);
        user.setOrgId(orgId);
        app.getSharedPreferences(BaseActivity.KEY_PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(BaseActivity.KEY_USER, JSON.toJSONString(user))
                .putString(BaseActivity.KEY_USER_ID, "42").putInt(BaseActivity.KEY_ROLE, role).commit();
    }

    private static RecyclerView grid(MainActivity main) {
        return main.findViewById(R.id.recyclerview);
    }

    private static String title(MainActivity main, int position) {
        // Gives null when the adapter holds no item at that position or the item has no title, so
        // blank cells read as null either way.
        HomeItem item = (HomeItem) ((com.chad.library.adapter.base.BaseQuickAdapter) grid(main).getAdapter()).getItem(position);
        return item == null ? null : item.getTitle();
    }

    private static void assertOpens(MainActivity main, int position, String expected) {
        tapItem(grid(main), position);
        Intent next = shadowOf(main).getNextStartedActivity();
        // A null expectation means tapping the cell must start nothing.
        if (expected == null) {
            assertNull("cell " + position, next);
            return;
        }
        String target = expected;
        // A gated cell first starts LoginActivity with the carrier under INTERCEPTOR_INVOKER.
        // Invoking that carrier starts the carried screen, which is then checked the same way as a
        // direct one.
        if (expected.startsWith(GATED)) {
            target = expected.substring(GATED.length());
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            LoginCarrier carrier = next.getParcelableExtra("INTERCEPTOR_INVOKER");
            carrier.invoke(main);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("cell " + position, "com.vallavel.szca.android.ui." + target, next.getComponent().getClassName());
        // A ContentActivity cell must pass its own grid title as the "title" extra.
        if (target.equals("ContentActivity")) {
            assertEquals(title(main, position), next.getStringExtra("title"));
        }
    }

    @Test
    public void consumerGridBannerAndNavigation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Banner banner = main.findViewById(R.id.banner);
        // The logged-out banner holds three images and flips on its own. The account icon is the
        // plain account drawable.
        assertEquals(3, banner.getChildCount());
        assertTrue(banner.isFlipping());
        assertEquals(R.drawable.ic_account,
                shadowOf(((ImageView) main.findViewById(R.id.iv_account)).getDrawable()).getCreatedFromResId());

        // The logged-out grid has nine cells in order: three of them go through login and the last
        // one is blank.
        String[] opens = {"MerchantList", "ExposureActivity", "QualityBuyActivity",
                GATED + "MyComplaintsListActivity", "NPSActivity", GATED + "CrankCallActivity",
                "SettingsActivity", GATED + "MineActivity", null};
        assertEquals(opens.length, grid(main).getAdapter().getItemCount());
        for (int i = 0; i < opens.length; i++) {
            assertOpens(main, i, opens[i]);
        }
        // Pausing and stopping the activity must stop the banner flipping.
        controller.pause().stop();
        assertFalse(banner.isFlipping());
    }

    @Test
    public void merchantGridOpensContentAndLoggedInGoesStraight() {
        // Role 1 turns the account icon into the menu icon. Its first six cells open
        // ContentActivity, and settings and account open without a login step because a user id is
        // stored.
        store(1, "7", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.ic_menu,
                shadowOf(((ImageView) main.findViewById(R.id.iv_account)).getDrawable()).getCreatedFromResId());
        assertEquals("待经营者处理", title(main, 0));
        for (int i = 0; i < 6; i++) {
            assertOpens(main, i, "ContentActivity");
        }
        assertOpens(main, 6, "SettingsActivity");
        assertOpens(main, 7, "MineActivity");
        assertNull(title(main, 8));
    }

    @Test
    public void officeGridHasTwoBlankCells() {
        // The role 2 grid still has nine cells, but cell 4 is its last content cell. Settings and
        // account follow at 5 and 6, and the last two cells are blank.
        store(2, null, "9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(9, grid(main).getAdapter().getItemCount());
        assertEquals("消费维权信用", title(main, 4));
        assertOpens(main, 4, "ContentActivity");
        assertOpens(main, 5, "SettingsActivity");
        assertOpens(main, 6, "MineActivity");
        assertNull(title(main, 7));
        assertNull(title(main, 8));
    }

    @Test
    public void accountIconSwitchesRoleOrGoesToLogin() {
        // With no stored user, the account icon goes straight to the login screen.
        MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        loggedOut.findViewById(R.id.iv_account).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        // With a role 0 user, the icon opens a three-row role popup. Picking row 1 closes it,
        // saves role 1 and rebuilds the grid, whose first title is now the same one the role 1
        // test sees.
        store(0, "7", "9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_account).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) popup.getContentView();
        assertEquals(3, rows.getChildCount());
        assertEquals("商家版", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, app.getSharedPreferences(BaseActivity.KEY_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(BaseActivity.KEY_ROLE, 0));
        assertEquals("待经营者处理", title(main, 0));
    }

    @Test
    public void shareHandsTheAppToTheShareSheetAndToastsTheResult() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_share).performClick();
        // Sharing starts a chooser for a result. The send intent inside it carries the subject,
        // and its text is the content, a space and the url.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(string(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(string(R.string.share_content) + " " + string(R.string.share_url),
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The result code chooses the toast: RESULT_OK gives the success text and RESULT_CANCELED
        // the cancel text, both after the same fixed prefix.
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        assertEquals("WEIXIN" + string(R.string.share_success), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.iv_share).performClick();
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("WEIXIN" + string(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondBackWithinASecondFinishesEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press only toasts. After 1100 ms the one-second window has closed, so the
        // second press toasts again (two toasts in all) instead of exiting.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(string(R.string.back_again_for_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // The third press comes 500 ms after the second, inside that press's window. It exits and
        // finishes every open screen, including the separately built settings screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
    }

    /**
     * Makes the given package the top of the single running task, which is the value
     * EnvironmentChecker.topPackage reads.
     */
    private void top(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Screen");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    @Test
    public void stoppingUnderAnotherAppWarns() throws Exception {
        // With another app's screen on top, stopping the main screen must toast the safety
        // warning.
        top("com.other.app");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        awaitToast(string(R.string.activity_safe_warning));
    }

    @Test
    public void environmentCheckerAnswers() {
        // With this app on top, checkActivity is true and isHome is false because no home launcher
        // is registered yet.
        top(app.getPackageName());
        assertTrue(EnvironmentChecker.checkActivity(app));
        assertFalse(EnvironmentChecker.isHome(app));

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.launcher";
        launcher.activityInfo.name = "com.launcher.Home";
        // Registering a home activity for com.launcher and putting that package on top flips both
        // answers.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);
        top("com.launcher");
        assertFalse(EnvironmentChecker.checkActivity(app));
        assertTrue(EnvironmentChecker.isHome(app));

        // By default the screen is interactive and unlocked, so isReflectScreen is false. A lock
        // alone, or a screen turned off alone, makes it true.
        assertFalse(EnvironmentChecker.isReflectScreen(app));
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        assertTrue(EnvironmentChecker.isReflectScreen(app));
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertTrue(EnvironmentChecker.isReflectScreen(app));
    }
}
