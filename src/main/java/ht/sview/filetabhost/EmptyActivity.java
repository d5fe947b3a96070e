/*
 * Activity with no behavior beyond the inherited Activity lifecycle.
 */
package ht.sview.filetabhost;

import android.app.Activity;

public class EmptyActivity extends Activity {

}
