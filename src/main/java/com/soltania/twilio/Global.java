/*
 * Keeps one static int, sel_pos, starting at -1, with static get and set accessors.
 */
package com.soltania.twilio;

import android.app.Application;

public class Global extends Application {
public static int sel_pos = -1;

public static int getSel_pos() {
	return sel_pos;
}
public static void setSel_pos(int sel_pos) {
	Global.sel_pos = sel_pos;
}

}
