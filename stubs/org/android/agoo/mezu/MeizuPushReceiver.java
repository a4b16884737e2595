// Stand-in for the Meizu push channel's broadcast receiver base.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;

public abstract class MeizuPushReceiver extends BroadcastReceiver {
}
