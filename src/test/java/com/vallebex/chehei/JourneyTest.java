/*
 * Robolectric tests that drive the journey feature end to end: JourneySdkTest logs a user in,
 * starts the journey services behind MainActivity and feeds simulated GPS fixes, and the tests
 * then read what the journey tab, a trip's detail screen and the advice screen show. The helpers
 * share one pattern: act on a view, then run the main looper (idle) or poll with waitUntil until
 * an asynchronous answer has landed. Each test first resets through JourneySdkTest.freshProcess.
 * Steps inside a test depend on earlier ones, such as an uploaded journey or a first-visit screen
 * already dismissed, so their order matters.
 */
package com.vallebex.chehei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvirix.journey.JourneySdkTest;
import com.evvirix.journey.location.JourneyLocationManager;
import com.evvirix.journey.net.util.FileStore;
import com.vallebex.chehei.activity.JourneyPath2thActivity;
import com.vallebex.chehei.activity.JourneySuggestionsActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.OpenGPSHintActivity;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.activity.ShowLegendActivity;
import com.vallebex.chehei.activity.Journey.JourneyAgreementActivity;
import com.vallebex.chehei.home.HomeFragment;
import com.vallebex.chehei.home.JourneyHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static com.evvirix.journey.JourneySdkTest.drive;
import static com.evvirix.journey.JourneySdkTest.idle;
import static com.evvirix.journey.JourneySdkTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 22 (the journey tab: score, trips, a trip's detail, feedback and advice) and 23 (journeys
 * recorded in the background after login and listed on that tab), then the rules the journey tab
 * rests on.
 */
public class JourneyTest extends AppTest {

    /**
     * JUnit runs this before every test method, ahead of any login or simulated drive the test
     * makes.
     */
    @Before
    public void newProcess() throws Exception {
        JourneySdkTest.freshProcess();
    }

    // ---- little helpers

    static void click(Activity a, int id) {
        // Fails with the view's resource entry name and the activity class when the id is not in
        // the layout; a false performClick (no click listener ran) fails too.
        View v = a.findViewById(id);
        assertNotNull(a.getResources().getResourceEntryName(id) + " on " + a.getClass().getSimpleName(), v);
        assertTrue("click " + a.getResources().getResourceEntryName(id), v.performClick());
        // Runs queued main-looper work so whatever the listener posted has happened before the
        // caller checks.
        idle();
    }

    static String text(Activity a, int id) {
        // Casts to TextView, so a missing view ends in a NullPointerException rather than an
        // assertion message.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static JourneyHomeFragment journeyTab(MainActivity main) {
        // Taps the tab icon, then returns the first JourneyHomeFragment in main's framework
        // (android.app) fragment manager; if none was added, the AssertionError below is thrown.
        click(main, R.id.img_tab_c_icon);
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof JourneyHomeFragment) {
                return (JourneyHomeFragment) f;
            }
        }
        throw new AssertionError("no journey tab");
    }

    /** The trips the journey tab lists, laid out; each row's texts. */
    static ViewGroup tripRow(JourneyHomeFragment tab, int day, int trip) {
        RecyclerView list = tab.getView().findViewById(R.id.journeyReportList);
        // Position day exists only once the adapter holds more than day items; for example, day 0
        // needs at least one.
        waitUntil("the trips listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > day);
        // The explicit measure and layout, 480 px wide and at most 4000 px tall, make the list
        // bind its view holders; a row lying below those 4000 px would have no holder and the
        // lookup below would hit null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        ViewGroup container = list.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.container);
        // Each day's row keeps its trips as children of its container, so tripRow(tab, 0, 0) is
        // the first trip of the first day.
        return (ViewGroup) container.getChildAt(trip);
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one is not an AlertDialog, so callers
        // can poll this value with waitUntil.
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    /**
     * A drive north: 20 s at 54 km/h, a hard brake to 29 km/h in two seconds, back up gently and
     * 20 s at 50 km/h; the first fix starts the journey.
     */
    static void driveTrip() {
        // Taking drive's arguments as seconds and metres per second, 15 m/s × 3.6 = 54 km/h, and
        // 15 to 8 m/s in two one-second steps is the hard brake. Distance: 300 + 11.5 + 8 + 10 +
        // 12 + 280 = 621.5 m over 44 s.
        drive(20, 15);
        drive(1, 11.5f);
        drive(1, 8);
        drive(1, 10);
        drive(1, 12);
        drive(20, 14);
    }

    static void waitForUpload() {
        waitUntil("the journey uploaded", () -> {
            // The queue file is missing until something has been queued, so a null load still
            // counts as not yet uploaded; only an empty list ends the wait.
            Object queue = FileStore.load("PingJiaPendingJourneysQueue.sdf", app());
            return queue != null && ((List<?>) queue).isEmpty();
        });
    }

    /** A logged-in user opens the app (MainActivity starts the journey services) and drives a trip. */
    static MainActivity driveWithAppOpen() {
        // Login comes before MainActivity starts, and runServices before the drive, so that
        // services are running to receive the fixes.
        JourneySdkTest.login();
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        JourneySdkTest.runServices();
        driveTrip();
        return main;
    }

    // ---- job 23: journeys recorded in the background after login, listed on the journey tab

    @Test
    public void tripRecordedInTheBackgroundIsUploadedAndListed() {
        MainActivity main = driveWithAppOpen();
        // The drive's first fix has started the journey.
        assertTrue("the trip is being recorded", JourneyLocationManager.journeyActive);
        // Parked: no GPS fix for 8 minutes ends the journey, which is uploaded.
        idleFor(Duration.ofMinutes(8));
        assertFalse(JourneyLocationManager.journeyActive);
        waitForUpload();
        // The clock moves on another 21 s before the check, which accepts the refresh action among
        // every broadcast sent so far, in any order.
        idleFor(Duration.ofSeconds(21));
        boolean refreshed = false;
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            refreshed |= "RiskRefreshDataMessage_PJ".equals(i.getAction());
        }
        assertTrue("the app is told to refresh", refreshed);

        List<String> row = texts(tripRow(journeyTab(main), 0, 0));
        // The 621.5 m of driveTrip shows as 0.6km, and its 44 s as zero minutes.
        assertTrue(row.toString(), row.contains("0.6km"));
        assertTrue(row.toString(), row.contains("0分钟"));
    }

    // ---- job 22: the journey tab, a trip's detail and feedback, the advice

    @Test
    public void journeyTabShowsScoreAndTripsThenDetailFeedbackAndAdvice() {
        MainActivity main = driveWithAppOpen();
        // Ends the journey at once instead of waiting out the 8 minutes without a fix.
        JourneySdkTest.manualStop();
        waitForUpload();

        JourneyHomeFragment tab = journeyTab(main);
        // First visit: the legend, three pages, each tap the next.
        ShowLegendActivity legend = openStarted(ShowLegendActivity.class);
        click(legend, R.id.imageFirstPage);
        click(legend, R.id.imageSecondPage);
        click(legend, R.id.imageThirdPage);
        assertTrue(legend.isFinishing());
        // The trip earned points: a card to claim them.
        View card = tab.getView().findViewById(R.id.rewardCard0);
        waitUntil("the reward card", () -> card.getVisibility() == View.VISIBLE);
        assertEquals("行程奖励", ((TextView) tab.getView().findViewById(R.id.nameText0)).getText().toString());
        int points = Integer.parseInt(((TextView) tab.getView().findViewById(R.id.amountText0)).getText().toString());
        TextView integral = tab.getView().findViewById(R.id.integralText);
        int before = Integer.parseInt(integral.getText().toString());
        card.performClick();
        // Claiming the card adds its amount to the total; for example, 100 before with a card of
        // 20 must read 120.
        waitUntil("the points claimed", () -> integral.getText().toString().equals(String.valueOf(before + points)));
        ViewGroup trip = tripRow(tab, 0, 0);
        String score = ((TextView) trip.findViewById(R.id.scoreText)).getText().toString();
        // Two or three digits, 10 through 999 by the pattern; the tab's headline score is then
        // expected to match this single trip's score.
        assertTrue("a score out of 100: " + score, score.matches("\\d{2,3}"));
        waitUntil("the driving score", () -> score.equals(((TextView) tab.getView().findViewById(R.id.scoreText)).getText().toString()));

        // Next visit: the agreement to record journeys, accepted once.
        click(main, R.id.img_tab_a_icon);
        journeyTab(main);
        JourneyAgreementActivity agreement = openStarted(JourneyAgreementActivity.class);
        Button agree = button(agreement, "同意");
        agree.performClick();
        idle();
        assertTrue(agreement.isFinishing());
        click(main, R.id.img_tab_a_icon);
        journeyTab(main);
        idle();
        // After acceptance, another visit starts no agreement screen.
        assertNull("accepted: not asked again", started(JourneyAgreementActivity.class));

        // The trip's detail: the counts from the server and a feedback on its score.
        tripRow(tab, 0, 0).performClick();
        JourneyPath2thActivity detail = openStarted(JourneyPath2thActivity.class);
        // The single hard brake of driveTrip is the one deceleration the detail is expected to
        // count.
        waitUntil("the detail", () -> "1".equals(text(detail, R.id.decel_count)));
        assertEquals(score, text(detail, R.id.score));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.hide_feedback).getVisibility());
        // Opens the feedback form, picks the speed item, types a reason and submits; the input
        // section hides once the server has taken it.
        click(detail, R.id.hide_feedback);
        click(detail, R.id.speed);
        ((EditText) detail.findViewById(R.id.feedback_input)).setText("那次是前车急停");
        click(detail, R.id.submit);
        waitUntil("the feedback sent", () -> detail.findViewById(R.id.feedback_input_section).getVisibility() == View.GONE);
        click(detail, R.id.refresh);
        // After a refresh, the feedback entry stays hidden because feedback was already given for
        // this trip.
        waitUntil("the detail again", () -> detail.findViewById(R.id.hide_feedback).getVisibility() == View.GONE);

        // The advice on the trip, from the SDK.
        click(detail, R.id.suggestion);
        JourneySuggestionsActivity advice = openStarted(JourneySuggestionsActivity.class);
        waitUntil("the advice", () -> text(advice, R.id.decelSummary).length() > 0);
        // Summary of the one brake, counted as zero severe and one ordinary; accel and speed
        // sections show their empty texts.
        assertEquals("本次行程共急减速1次，0次严重、1次一般", text(advice, R.id.decelSummary));
        assertEquals(1, ((RecyclerView) advice.findViewById(R.id.decelList)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, advice.findViewById(R.id.accelEmptyText).getVisibility());
        assertEquals(View.VISIBLE, advice.findViewById(R.id.speedEmptyText).getVisibility());
    }

    // ---- rules: the advice screen when the server has no such trip

    @Test
    public void adviceOnATripTheServerDoesNotKnowShowsItsMessage() {
        JourneySdkTest.login();
        start(MainActivity.class, new Intent(app(), MainActivity.class));
        JourneySuggestionsActivity advice = start(JourneySuggestionsActivity.class,
                new Intent(app(), JourneySuggestionsActivity.class).putExtra("startDate", "1500000000"));
        waitUntil("the answer", () -> dialogMessage() != null);
        assertEquals("journey not found", dialogMessage());
        assertNull("no advice listed", ((RecyclerView) advice.findViewById(R.id.decelList)).getAdapter());
    }

    static Button button(Activity a, String label) {
        // Matches the label exactly against touchable Buttons in the window; the first match is
        // returned.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + label + " on " + a.getClass().getSimpleName());
    }

    // ---- rules: what the journey tab asks first (login, GPS, the agreement)

    @Test
    public void journeyTabAsksForLoginThenGpsThenTheAgreement() {
        MainActivity guest = start(MainActivity.class, new Intent(app(), MainActivity.class));
        journeyTab(guest);
        // A guest is asked to log in first; the positive button leads to ReceiveCodeActivity.
        assertEquals("请先登录", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(started(ReceiveCodeActivity.class));

        JourneySdkTest.login();
        // A new MainActivity after login; the first visit shows the legend.
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        journeyTab(main);
        assertNotNull("first visit: the legend", started(ShowLegendActivity.class));
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the GPS hint is started and the agreement is held back until GPS is on.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(main, R.id.img_tab_a_icon);
        journeyTab(main);
        assertNotNull("GPS off: the hint to turn it on", started(OpenGPSHintActivity.class));
        assertNull("the agreement waits for GPS", started(JourneyAgreementActivity.class));

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(main, R.id.img_tab_a_icon);
        journeyTab(main);
        JourneyAgreementActivity agreement = openStarted(JourneyAgreementActivity.class);
        // Refusing finishes the agreement screen; the loop keeps the last visible HomeFragment,
        // proving the home tab is back.
        button(agreement, "拒绝").performClick();
        idleFor(Duration.ofSeconds(1));
        assertTrue(agreement.isFinishing());
        HomeFragment home = null;
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            home = f instanceof HomeFragment && f.isVisible() ? (HomeFragment) f : home;
        }
        assertNotNull("refused: back to the home tab", home);
        journeyTab(main);
        // A refusal is not remembered, so the next visit asks again.
        assertNotNull("refused: asked again", started(JourneyAgreementActivity.class));
    }
}
