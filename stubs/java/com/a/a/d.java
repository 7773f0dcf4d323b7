package com.a.a;

import android.content.Context;

/**
 * Plain stand-in for the analytics agent the app calls under this short name: page resumed
 * (a(Context)), page paused (b(Context)), debug switch (a(boolean)) and an event with a label
 * (b(Context,String,String)). The real agent can't be had here; this one sends nothing and only
 * counts what it is told.
 */
public class d {
	static boolean debug;
	static int resumedPages;
	static int events;

	public static void a(Context context) {
		resumedPages++;
	}

	public static void a(boolean on) {
		debug = on;
	}

	public static void b(Context context) {
		resumedPages--;
	}

	public static void b(Context context, String event, String label) {
		events++;
	}
}
