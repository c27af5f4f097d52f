package hudl.app.launcher;

import android.app.Activity;

/**
 * Base of the launcher's activities. It adds nothing to Activity in this build.
 */
public abstract class ViewServerActivity extends Activity {
}
