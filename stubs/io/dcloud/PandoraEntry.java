// Stand-in for the host runtime's entry activity, the app's launcher.
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}
