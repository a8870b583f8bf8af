package com.ace.gshell;

import android.app.Application;

/**
 * Stand-in for the app shell's application class: a plain Application.
 */
public class AceApplication extends Application {
}
