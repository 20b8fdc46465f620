package com.vallebex.chehei;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallebex.chehei.Common.customize.WheelView;
import com.vallebex.chehei.Common.layout.WheelPickerPopup;
import com.vallebex.chehei.activity.BundlingPhoneNoActivity;
import com.vallebex.chehei.activity.LoveCarChooseBrandActivity;
import com.vallebex.chehei.ui_elements.SlideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own views as the screens that hold them use them: TimeButton (SMS-code countdown),
 * SlideBar (A-Z index of a list) and WheelView (the wheel of WheelPickerPopup).
 */
public class ViewsTest extends AppTest {

    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger on the view at y, as the system hands it over. */
    static void touch(View view, int action, float y, long downTime, long eventTime) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void codeButtonCountsDownAndOutlivesItsScreen() {
        String tel = "13800005678";
        ActivityController<BundlingPhoneNoActivity> first = Robolectric.buildActivity(BundlingPhoneNoActivity.class,
                new Intent(app(), BundlingPhoneNoActivity.class)).setup();
        TextView button = first.get().findViewById(R.id.get_code_button);
        assertEquals("获取验证码", button.getText().toString());
        ((EditText) first.get().findViewById(R.id.phone_edit)).setText(tel);
        button.performClick();
        // The code goes out at once and the button waits 60 s before it can send another.
        assertFalse(button.isEnabled());
        assertEquals("60s", button.getText().toString());
        waitUntil("the SMS code", () -> backend.smsCode(tel) != null);
        idleFor(10000);
        assertEquals("50s", button.getText().toString());

        // Leaving the screen keeps the wait: the next screen's button goes on counting.
        first.pause().stop().destroy();
        BundlingPhoneNoActivity second = start(BundlingPhoneNoActivity.class, new Intent(app(), BundlingPhoneNoActivity.class));
        TextView again = second.findViewById(R.id.get_code_button);
        assertFalse(again.isEnabled());
        assertTrue(again.getText().toString(), again.getText().toString().matches("(49|50)s"));
        idleFor(51000);
        assertTrue(again.isEnabled());
        assertEquals("获取验证码", again.getText().toString());
    }

    @Test
    public void letterBarJumpsToTheBrandsOfTheTouchedLetter() {
        storeUser();
        LoveCarChooseBrandActivity screen = start(LoveCarChooseBrandActivity.class, new Intent(app(), LoveCarChooseBrandActivity.class));
        ListView list = screen.findViewById(R.id.list);
        waitUntil("the brands", () -> list.getAdapter().getCount() > 0);
        SlideBar bar = screen.findViewById(R.id.right_index);
        TextView overlay = screen.findViewById(R.id.layout_letter_overlay);
        float letter = bar.getHeight() / 26f;
        long down = SystemClock.uptimeMillis();
        // "B" is the second of the 26 letters; its group (header, 宝马, 本田) comes after A's header and 奥迪.
        touch(bar, MotionEvent.ACTION_DOWN, letter * 1.5f, down, down);
        assertEquals("B", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idleFor(100);
        assertEquals(2, list.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getTop());
        // Sliding on to "C", which has no brands, shows the letter but leaves the list where it is.
        touch(bar, MotionEvent.ACTION_MOVE, letter * 2.5f, down, down + 50);
        assertEquals("C", overlay.getText().toString());
        idleFor(100);
        assertEquals(2, list.getFirstVisiblePosition());
        // Below the last letter counts as "Z"; lifting the finger hides the letter.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getHeight() + 40, down, down + 100);
        assertEquals("Z", overlay.getText().toString());
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() + 40, down, down + 150);
        idleFor(150);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Shows the picker over a screen and returns its wheel, laid out. */
    static WheelView showPicker(Activity host, TextView target, boolean loop) {
        new WheelPickerPopup(host).showPicker("选择省份", Arrays.asList("北京", "上海", "广东", "浙江", "江苏"), 1,
                target, loop, false);
        idleFor(100);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.picker);
    }

    /** Drags the wheel by the given number of rows (positive = up, to later rows), slowly so it does not fling. */
    static void drag(WheelView wheel, float rows) {
        float row = wheel.getHeight() / 5f, from = wheel.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(wheel, MotionEvent.ACTION_DOWN, from, down, down);
        for (int i = 1; i <= 4; i++) {
            touch(wheel, MotionEvent.ACTION_MOVE, from - rows * row * i / 4, down, down + 500L * i);
        }
        touch(wheel, MotionEvent.ACTION_UP, from - rows * row, down, down + 2500);
    }

    @Test
    public void wheelPicksTheRowScrolledToTheMiddle() {
        BundlingPhoneNoActivity host = start(BundlingPhoneNoActivity.class, new Intent(app(), BundlingPhoneNoActivity.class));
        TextView target = host.findViewById(R.id.title_text);
        WheelView wheel = showPicker(host, target, false);
        assertEquals("上海", wheel.getSelectedItem());
        // Two rows up, let go a little short: the wheel eases to the nearest row.
        drag(wheel, 1.7f);
        waitUntil("the wheel to settle", () -> "浙江".equals(wheel.getSelectedItem()));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.refer).performClick();
        assertEquals("浙江", target.getText().toString());
        assertFalse(popup.isShowing());

        // A quick flick carries the wheel on past the rows dragged; one that does not loop stops on the last row.
        WheelView flung = showPicker(host, target, false);
        float row = flung.getHeight() / 5f, from = flung.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(flung, MotionEvent.ACTION_DOWN, from, down, down);
        touch(flung, MotionEvent.ACTION_MOVE, from - row / 2, down, down + 10);
        touch(flung, MotionEvent.ACTION_MOVE, from - row, down, down + 20);
        touch(flung, MotionEvent.ACTION_UP, from - row, down, down + 30);
        waitUntil("the flick to end", () -> "江苏".equals(flung.getSelectedItem()));
        // A wheel that loops goes round from the first row to the last.
        WheelView loop = showPicker(host, target, true);
        drag(loop, -2);
        assertEquals("江苏", loop.getSelectedItem());
        // Cancel leaves the chosen text as it was.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
        assertEquals("浙江", target.getText().toString());
    }
}
