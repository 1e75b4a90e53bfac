/*
 * Robolectric tests for three app widgets: the ImageFlipper banner with its RollingBall indicator
 * (flings, taps, automatic flipping, shutdown and the empty fallback), the UserSexUpdate picker
 * dialog reporting to its host activity, and SmsCountdownThread driving a button. Each test builds
 * a bare activity and calls the widget's gesture or click methods directly. Where the result comes
 * from another thread or from queued main-looper work, it passes a condition to Screens.await.
 */
package com.vallavel.szca.android.ui;

import static com.vallavel.szca.android.ui.Screens.await;
import static com.vallavel.szca.android.ui.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.fragment.UserSexUpdate;
import com.vallavel.szca.android.ui.view.ImageFlipper;
import com.vallavel.szca.android.ui.view.RollingBall;
import com.vallavel.szca.android.widget.SmsCountdownThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Host for the picker: the test never hands the dialog a listener, so the dialog reaches this
     * activity on its own; picked stays null until a pick is reported.
     */
    public static class SexHost extends Activity implements UserSexUpdate.SexUpdateListener {
        Boolean picked;

        @Override
        public void onSexUpdateComplete(Boolean input) {
            picked = input;
        }
    }

    /**
     * Only x varies: in the fling tests the sign of the x distance picks the direction, and its
     * size decides whether the move counts at all.
     */
    private static MotionEvent at(float x) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 10, 0);
    }

    /**
     * Counts every live thread with an AutoFlipTask frame, this flipper's among them, so the test
     * compares counts taken before and after rather than expecting zero.
     */
    private static long autoFlipThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().endsWith("AutoFlipTask"))).count();
    }

    @Test
    public void imageFlipperFlingsTapsAndAutoFlips() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ImageFlipper flipper = new ImageFlipper(activity);
        activity.setContentView(flipper);
        final boolean[] tapped = {false};
        ImageFlipper.OnImageClickListener listener = () -> tapped[0] = true;
        flipper.setListener(listener);
        flipper.init(new int[]{R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3}, R.drawable.icon);
        RollingBall balls = flipper.findViewById(R.id.banner_roller);
        assertEquals(3, balls.getChildCount());

        // Moving left from 200 to 100 advances from page 0 to page 1.
        assertTrue(flipper.onFling(at(200), at(100), 0, 0));
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(1, balls.getImageViewPosition());
        // Two rightward moves step back from page 1 to page 0, then wrap around to the last page,
        // 2.
        assertTrue(flipper.onFling(at(100), at(200), 0, 0));
        assertTrue(flipper.onFling(at(100), at(200), 0, 0));
        assertEquals(2, flipper.getDisplayedChild());
        assertEquals(2, balls.getImageViewPosition());
        // A 30-pixel move is too short to count, so onFling declines it and page 2 stays.
        assertFalse(flipper.onFling(at(100), at(130), 0, 0));

        flipper.onSingleTapUp(at(100));
        assertTrue(tapped[0]);
        // No fling follows the tap, so reaching page 0 from page 2 shows automatic flipping
        // running and wrapping past the last page.
        await(() -> flipper.getDisplayedChild() == 0);
        assertEquals(0, balls.getImageViewPosition());

        // Fewer balls while the last one is selected: the first is selected again.
        balls.updateImageViewPosition(2);
        balls.initRollingBallCount(2);
        assertEquals(2, balls.getChildCount());
        balls.updateImageViewPosition(1);
        assertEquals(1, balls.getImageViewPosition());

        // Closing the screen stops the auto-flip thread.
        final long running = autoFlipThreads();
        // Replacing the content view detaches the flipper; the count dropping by exactly one shows
        // that its task ended.
        activity.setContentView(new View(activity));
        await(() -> autoFlipThreads() == running - 1);

        // This flipper is never attached and gets no images, yet it still builds one page showing
        // the fallback drawable.
        ImageFlipper empty = new ImageFlipper(activity);
        empty.init(new int[0], R.drawable.icon);
        ViewFlipper pages = empty.findViewById(R.id.show_ad);
        assertEquals(1, pages.getChildCount());
        assertEquals(R.drawable.icon, shadowOf(((ImageView) pages.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sexPickerReportsThePickAndCloses() {
        SexHost host = Robolectric.buildActivity(SexHost.class).setup().get();
        UserSexUpdate picker = UserSexUpdate.newInstance("性别", "女", 0);
        picker.show(host.getFragmentManager(), "sex");
        // show only commits a fragment transaction; idling the main looper runs it, so getDialog
        // returns a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = picker.getDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_woman)).isChecked());
        dialog.findViewById(R.id.rb_man).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, host.picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void smsCountdownThreadCountsDownThenReenables() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Button button = new Button(activity);
        activity.setContentView(button);
        SmsCountdownThread thread = new SmsCountdownThread(button);
        thread.start();
        // Both 58 and 59 are accepted because the thread may tick before the text is first seen.
        await(() -> button.getText().toString().matches("5[89]秒后重新获取"));
        assertFalse(button.isEnabled());
        // The 65-second join covers the whole countdown; idling the main looper afterwards runs
        // any button updates queued there.
        thread.join(65000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isEnabled());
        assertEquals(string(R.string.verification), button.getText().toString());
    }
}
