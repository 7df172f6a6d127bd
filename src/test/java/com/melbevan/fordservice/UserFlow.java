/*
 * Tests call acceptedStart once and then chain next calls. Each next call takes the latest intent
 * started by the current screen and builds its target. idle drains the main looper so work posted
 * by clicks or starts runs before assertions.
 */
package com.melbevan.fordservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melbevan.fordservice.activity.BaseActivity;
import com.melbevan.fordservice.activity.MainActivity;
import com.melbevan.fordservice.networking.NetworkClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test helper: takes the app past its first start as a user does (market stored, terms dialog
 * agreed on MainActivity) and starts the screens a user reaches from there.
 */
public final class UserFlow {

	/**
	 * Private constructor: only the static methods are used.
	 */
	private UserFlow() {
	}

	/**
	 * Stores the market and agrees to the terms on MainActivity; returns that MainActivity. The
	 * config server points at a closed local port unless a test set its own.
	 */
	public static MainActivity acceptedStart(String market) {
		// A system property is JVM-wide, so once set here it also stays set for later tests in the
		// same run.
		if (System.getProperty(NetworkClient.SERVER_PROPERTY) == null) {
			System.setProperty(NetworkClient.SERVER_PROPERTY, "http://127.0.0.1:9");
		}
		Context app = RuntimeEnvironment.getApplication();
		// The market is committed synchronously before the activity is built, so it is already
		// stored when setup runs the lifecycle.
		app.getSharedPreferences("PREFERENCE", 0).edit().putString(BaseActivity.SETTING_MARKET, market).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog terms = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// ProgressDialog is an AlertDialog subclass, so a showing progress dialog is skipped
		// rather than taken for the terms.
		if (terms != null && terms.isShowing() && !(terms instanceof ProgressDialog)) {
			terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		idle();
		return main;
	}

	/** Starts the screen that the activity asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The intent is consumed even when this check fails.
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
		}
		// The intent is passed on so its extras reach the new activity, which setup takes through
		// create, start and resume.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
