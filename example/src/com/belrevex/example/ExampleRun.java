/*
 * Drives ExampleGameActivity under Robolectric through a full session. A server is started, the
 * game is built, the agreement dialog is accepted and the requested permissions are granted. Then
 * login, pay and exit are each triggered and awaited by polling the game's log. All waiting goes
 * through waitFor, which idles the main looper between checks so that work posted by the SDK runs
 * on the test thread. The server is stopped in finally whether play passes or throws.
 */
package com.belrevex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;
import com.belrevex.sdk.activity.FastAccessLoginActivity;
import com.belrevex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * What a player does in the example game against the stand-in servers: agree, allow, log in, pay, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void play() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			play(server);
		} finally {
			server.stop();
		}
	}

	private void play(final StandInServer server) throws Exception {
		// setup() takes the activity through create, start and resume, so SDK init begins here.
		final ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		agree();
		allowPermissions(game);
		waitFor(logHas(game, "onInitSuccess"));

		game.login.performClick();
		// The login screen is built from the intent the game last started, so it exists only if
		// sdk.login launched an activity.
		FastAccessLoginActivity loginScreen = Robolectric
				.buildActivity(FastAccessLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The login screen shows its own agreement dialog first; its two fields are then found by
		// the fixed view ids 1 and 2 and filled with test credentials.
		agree();
		((EditText) loginScreen.findViewById(1)).setText("test01");
		((EditText) loginScreen.findViewById(2)).setText("abcdef");
		click(loginScreen.getWindow().getDecorView(), "模拟登录");
		waitFor(logHas(game, "onLoginSuccess"));

		// The order id is cleared first, so the wait below sees only an id produced by this pay
		// click.
		AnalyseSysUtil.ORDERED_ID_INFO = "";
		game.pay.performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Loops until an order id is recorded and the server accepts a charge notice for
				// it; a false from sendChargeNotice means another try on the next pass.
				return !AnalyseSysUtil.ORDERED_ID_INFO.isEmpty()
						&& server.sendChargeNotice(AnalyseSysUtil.ORDERED_ID_INFO);
			}
		});
		// Completion is judged by the server-pay listener, not by the PayCallback given to pay.
		waitFor(logHas(game, "ServerPayCallback"));

		game.exit.performClick();
		waitFor(logHas(game, "onExitSuccess"));
		// After onExitSuccess the game must be finishing, or the run fails.
		if (!game.isFinishing()) {
			throw new AssertionError("exit left the game running");
		}
	}

	/** The player taps 同意 on the privacy agreement. */
	public static void agree() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Only a showing dialog with a clickable matching view counts; otherwise this
				// returns false and the wait goes on.
				return dialog != null && dialog.isShowing() && click(dialog.getWindow().getDecorView(), "同意");
			}
		});
	}

	/** The player allows what the SDK asks for. */
	public static void allowPermissions(Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).getLastRequestedPermission() != null;
			}
		});
		// The last request is answered as fully granted in two places: the shadow application's
		// grants and a direct onRequestPermissionsResult, which the game forwards to the SDK.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	public static Callable<Boolean> logHas(final ExampleGameActivity game, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return game.getLog().contains(text);
			}
		};
	}

	/** Clicks the first view showing this text. */
	public static boolean click(View view, String text) {
		// A match needs exactly equal text and a shown view; the search is depth-first in child
		// order and stops at the first performClick that returns true.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (click(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds, for up to 15 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time 15000 ms ahead; the condition is checked after each
		// idle, so it can pass on the first pass without any sleep.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}
}
