package com.brown.fabk;

import android.app.Activity;

/** Plays the target app's main activity, for which the theme's manifest declares a handler. */
public class MainActivity extends Activity {
}
