/*
 * Drives the SDK as a game would once init is done: each test starts the example game activity
 * under Robolectric and calls the channel interface that sdk(game) returns. It then checks the
 * results in four places: the game's log, the dialogs Robolectric recorded, the requests the local
 * server received (BI and analytics), and static SDK state. Some tests simulate a second app start
 * by clearing the static singleton and building a new activity. Others rewrite the cached init
 * answer so a later call sees a different server config without re-initialising. The private
 * helpers at the end read the server's recorded requests or walk view trees.
 */
package com.belrevex.open.fastaccess.channel;

import static com.belrevex.example.ExampleRun.agree;
import static com.belrevex.example.ExampleRun.allowPermissions;
import static com.belrevex.example.ExampleRun.logHas;
import static com.belrevex.example.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.example.ExampleGameActivity;
import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.push.PushInterface;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;
import com.belrevex.sdk.activity.FastAccessLoginActivity;
import com.belrevex.sdk.common.RStrings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/** What the game asks of the SDK after init, through the proxy the game holds. */
public class GameServicesTest extends SdkTestBase {

	/**
	 * Exit through the game's own button, so the SDK's exit callback reaches the game's log.
	 */
	@Test
	public void exitTellsTheGameClosesTrackedActivitiesAndReportsTheExit() throws Exception {
		ExampleGameActivity game = initGame();
		game.exit.performClick();
		// The callback can arrive later than the click, so the test polls the log instead of
		// asserting right away.
		waitFor(logHas(game, "onExitSuccess"));
		assertTrue(game.isFinishing());
		// No login happens in this test, and the BI metric expected is the notLogin variant of the
		// manual exit.
		waitFor(() -> biHas("exit_manual_notLogin"));
	}

	/**
	 * Without a callback, exit still finishes the tracked activity but the game hears nothing, so
	 * onExitSuccess must stay out of the log.
	 */
	@Test
	public void exitWithoutCallbackClosesTrackedActivities() throws Exception {
		ExampleGameActivity game = initGame();
		sdk(game).exit();
		assertTrue(game.isFinishing());
		assertFalse(game.getLog().contains("onExitSuccess"));
	}

	/**
	 * setInitValue rewrites the cached init answer between calls, so each realName call reads the
	 * new realNameChannelConfig. Value 0 answers notSupport and 1 answers success. Value 2 fails
	 * before login and defers to the channel after login.
	 */
	@Test
	public void realNameAnswersFromTheInitConfigElseFromTheChannelOnceLoggedIn() throws Exception {
		ExampleGameActivity game = initGame(); // the stand-in's realNameChannelConfig is 2
		assertTrue(realName(game).startsWith("onFail"));
		setInitValue("realNameChannelConfig", 0);
		assertEquals("notSupport", realName(game));
		setInitValue("realNameChannelConfig", 1);
		assertEquals("onSuccess true", realName(game));
		setInitValue("realNameChannelConfig", 2);
		login(game, "test01", "abcdef");
		assertEquals("notSupport", realName(game)); // the base channel's answer
	}

	@Test
	public void customerServiceOpensItsPageOnlyWhenTheInitConfigTurnsItOn() throws Exception {
		ExampleGameActivity game = initGame();
		sdk(game).customerService(game);
		// The SDK opens the customer-service page as a WebViewDialog while the init config allows
		// it.
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Clears the latest dialog, so the assertNull below can only pass if the second call shows
		// no dialog at all.
		ShadowDialog.reset();
		// The flag is set as the string "false", not a boolean.
		setInitValue("customerService", "false");
		sdk(game).customerService(game);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aSwitchedLanguageIsSavedAndLoadedOnTheNextStart() throws Exception {
		try {
			ExampleGameActivity game = initGame();
			Map<String, String> languages = sdk(game).getSupportLanguages(game);
			assertTrue(languages.containsKey("zh_CN") && languages.containsKey("en_US"));
			// A language key the SDK does not list is refused.
			assertFalse(sdk(game).switchLanguage(game, "xx"));
			assertTrue(sdk(game).switchLanguage(game, "en_US"));
			// Switching only saves the choice; the texts of the running process stay Chinese.
			assertEquals("确定", RStrings.get("Key_Confirm"));

			// Dropping the singleton makes the next activity build a fresh SDK, which reads the
			// saved language.
			setStatic(AbstractChannelInterfaceImpl.class, "singleton", null);
			ExampleGameActivity next = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
			// The saved language is applied during start-up, before onInit reaches the log.
			assertEquals("OK", RStrings.get("Key_Confirm"));
			waitFor(logHas(next, "onInit"));
		} finally {
			// RStrings is static, so the English table would leak into later tests without this
			// reset.
			RStrings.init("zh_CN");
		}
	}

	/**
	 * executeMethod dispatches by method name with up to three extra arguments, so an engine
	 * bridge can reach the Java calls; each result is compared with a direct call or a known
	 * value.
	 */
	@Test
	public void theEngineBridgeReachesEachNamedCall() throws Exception {
		ExampleGameActivity game = initGame();
		ChannelInterface sdk = sdk(game);
		assertEquals(sdk.getSupportLanguages(game), sdk.executeMethod("getSupportLanguages", game, null, null, null));
		assertEquals(Boolean.TRUE, sdk.executeMethod("switchLanguage", game, "en_US", null, null));
		assertEquals(Integer.valueOf(0), sdk.executeMethod("getBalance", game, null, null, null));

		// login answers null at once; the login screen only starts after the main looper runs the
		// posted work.
		assertNull(sdk.executeMethod("login", game, "game-param", null, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FastAccessLoginActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// The ACTION field of the extra data shows up both in the alert dialog and as a BI metric.
		sdk.executeMethod("setUserExtData", game, "{\"ACTION\":\"open_box\",\"ROLE_ID\":\"r1\"}", null, null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(shown).getMessage().toString().contains("open_box"));
		waitFor(() -> biHas("open_box"));
	}

	@Test
	public void biDataReachesTheBiAddressAndTheHeartbeatFollowsStopAndRestart() throws Exception {
		ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		ExampleGameActivity game = controller.get();
		agree();
		allowPermissions(game);
		waitFor(logHas(game, "onInitSuccess"));

		final String[] answer = new String[1];
		// The callback writes into a one-element array because an inner class can only capture
		// effectively final locals.
		sdk(game).getBiInterface(game).sendBIData("t3_metric", "{\"level\":3}", new SendBICallback() {
			@Override
			public void onSuccess(String response) {
				answer[0] = "onSuccess " + response;
			}

			@Override
			public void onFail(String msg) {
				answer[0] = "onFail " + msg;
			}
		});
		waitFor(() -> answer[0] != null);
		assertTrue(answer[0], answer[0].startsWith("onSuccess"));
		assertTrue(biHas("t3_metric"));

		waitFor(() -> beats() >= 1); // the first beat goes at init
		final int first = beats();
		// Advancing the main looper by one heartbeat interval should trigger exactly the next
		// beat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChannelInfo.HL_BEAT_TIME));
		waitFor(() -> beats() > first);
		controller.pause().stop();
		final int stopped = beats();
		// Two full intervals pass, plus a short real sleep for any sending off the main thread; an
		// unchanged count shows that stop halted the heartbeat.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChannelInfo.HL_BEAT_TIME * 2));
		Thread.sleep(300);
		assertEquals(stopped, beats());
		// restart resumes the heartbeat without a new init.
		controller.restart();
		waitFor(() -> beats() > stopped);
	}

	@Test
	public void localNotificationsAreShownAndCleared() throws Exception {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		PushInterface push = sdk(game).getPushInterface(game);
		LocalMessage message = new LocalMessage();
		message.setTitle("体力已满");
		message.setContent("回来继续冒险");
		long id = push.addLocalNotification(game, message);
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		// NotificationManager ids are ints, so the long id returned by addLocalNotification is
		// cast before the lookup.
		assertEquals("体力已满", shadowOf(shadowOf(nm).getNotification((int) id)).getContentTitle().toString());
		push.clearLocalNotifications(game);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void forwardedLifecycleCallsLeaveTheListAndTheAgreementResizesOnRotation() throws Exception {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		Dialog agreement = ShadowDialog.getLatestDialog();
		// The agreement dialog is 300dp wide in portrait and is resized to 360dp once the activity
		// forwards a landscape configuration change.
		assertEquals(dp(game, 300), agreement.getWindow().getAttributes().width);
		Configuration land = new Configuration(game.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		game.getResources().updateConfiguration(land, game.getResources().getDisplayMetrics());
		game.onConfigurationChanged(land);
		assertEquals(dp(game, 360), agreement.getWindow().getAttributes().width);

		agree();
		allowPermissions(game);
		waitFor(logHas(game, "onInitSuccess"));
		// Lifecycle calls the game has forwarded leave this set; the activity was never restarted,
		// so onRestart is the one still expected in it.
		Set<String> left = FASTACCESSChannelInterfaceImpl.hcii.getNotInvokedMethods();
		assertFalse(left.contains("onStart") || left.contains("onResume") || left.contains("onConfigurationChanged"));
		assertTrue(left.contains("onRestart"));
		// The login screen lists the calls not yet forwarded, so onRestart must appear there and
		// onStart must not.
		String screenText = text(openLoginScreen(game).getWindow().getDecorView());
		assertTrue(screenText.contains("onRestart") && !screenText.contains("onStart"));
	}

	@Test
	public void aCrashAfterInitIsReportedThenHandedToThePreviousHandler() throws Exception {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> previous = new ArrayList<Throwable>();
		// The recording handler is installed before init so that the SDK's own handler, set during
		// init, keeps it as the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.add(ex));
		try {
			initGame();
			Throwable crash = new IllegalStateException("boom");
			// Calls whichever handler is the default after init, i.e. the SDK's one, directly
			// instead of crashing a thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			waitFor(() -> biHas("exit_crash"));
			assertEquals(1, previous.size());
			assertSame(crash, previous.get(0));
		} finally {
			// Restores the JVM-wide handler so later tests are not affected.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void analyticsSendOpenAppOnlyWhenFzSwitchIsOn() throws Exception {
		ExampleGameActivity game = initGame();
		waitFor(() -> analyticsHas("open_app"));
		// Re-initialises analytics with the same upload address but a package whose channel info
		// is null, to show open_app is still sent without it.
		String uploadUrl = AbstractChannelInterfaceImpl.buildPackageInfo.getTripartitleAccount().getString("fzScheme");
		AbstractChannelInterfaceImpl.buildPackageInfo.setChannelInfo(null);
		server.reset();
		AnalyseSysUtil.getInstance().initConfig(game, "key", uploadUrl, 0); // a package without channel info
		waitFor(() -> analyticsHas("open_app"));

		server.reset();
		server.putInitValue("fzSwitch", false);
		// Both singletons are cleared so the next start rebuilds the SDK and the analytics helper
		// from the new fzSwitch value.
		setStatic(AbstractChannelInterfaceImpl.class, "singleton", null);
		setStatic(AnalyseSysUtil.class, "mAnalySysUtil", null);
		ExampleGameActivity again = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		waitFor(logHas(again, "onInitSuccess"));
		// A short wait gives any late analytics request time to arrive before the list is checked
		// as empty.
		Thread.sleep(300);
		assertTrue(server.analyticsRequests().isEmpty());
	}

	private String realName(ExampleGameActivity game) {
		// The answer is read right after getRealNameAuth returns, so only a synchronous callback
		// is seen; otherwise the result is null.
		final String[] answer = new String[1];
		sdk(game).getRealNameAuth(game, new RealNameAuthCallBack() {
			@Override
			public void notSupport() {
				answer[0] = "notSupport";
			}

			@Override
			public void onSuccess(boolean realName, String age, String extra) {
				answer[0] = "onSuccess " + realName;
			}

			@Override
			public void onFail(String msg) {
				answer[0] = "onFail " + msg;
			}
		}, false);
		return answer[0];
	}

	/** Changes a field of the init config the SDK keeps from the server's answer. */
	private static void setInitValue(String key, Object value) {
		// fastjson returns null for a missing "value" object, so put would then throw a
		// NullPointerException.
		JSONObject answer = JSON.parseObject(AbstractChannelInterfaceImpl.initConfigResponse);
		answer.getJSONObject("value").put(key, value);
		AbstractChannelInterfaceImpl.initConfigResponse = answer.toJSONString();
	}

	private static boolean biHas(String metric) {
		// Matches the metric parameter only as a whole value, e.g. "/bi/send?metric=open_box&x=1"
		// matches "open_box" but "metric=open_box2" does not.
		Pattern sent = Pattern.compile("[ &?]metric=" + metric + "(&|$)");
		for (String request : server.biRequests()) {
			if (sent.matcher(request).find()) {
				return true;
			}
		}
		return false;
	}

	private static int beats() {
		int beats = 0;
		for (String request : server.biRequests()) {
			// Only requests whose path starts with /bi/heart count as beats; other BI requests are
			// ignored.
			beats += request.startsWith("/bi/heart") ? 1 : 0;
		}
		return beats;
	}

	private static boolean analyticsHas(String event) {
		// Searches the printed request list for the JSON fragment "event":"<name>", so the request
		// bodies must keep that exact spacing.
		return server.analyticsRequests().toString().contains("\"event\":\"" + event + "\"");
	}

	private static int dp(Context context, int dp) {
		// Converts dp to pixels with the display density; the cast truncates, e.g. 300dp at
		// density 1.5 gives 450.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	private static String text(View view) {
		// A TextView ends the recursion with its own text; groups join their children's text with
		// newlines, and any other view adds nothing.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
			}
		}
		return all.toString();
	}
}
