package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush SDK (cn.jpush.android), which no registry serves: the activity base
 * class JPush offers for its usage statistics. The stand-in collects none, so it is a plain
 * Activity.
 */
public class InstrumentedActivity extends Activity {
}
