/*
 * Common base Activity for the app's screens; it adds no behaviour.
 */
package app.core.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
