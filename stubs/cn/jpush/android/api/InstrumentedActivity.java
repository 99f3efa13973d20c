// Stand-in for the JPush client's InstrumentedActivity: written for this project from its callers.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
