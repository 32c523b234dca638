package com.obnolia.xchg;

import android.app.Activity;

/**
 * Placeholder: the game engine's screen stands here. The engine is not part of this code and is
 * not rebuilt; this plain Activity only lets PrivacyActivity and SplashActivity hand on to it.
 */
public class AppActivity extends Activity {
}
