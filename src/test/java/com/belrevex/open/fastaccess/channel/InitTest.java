/*
 * Covers SDK start-up under Robolectric: building the union proxy over the configured channel, the
 * agreement dialog shown on first start and remembered afterwards, and the init request to the
 * local server. It also covers the ways init stops: no network, an error or unreadable answer,
 * maintenance, a package whitelist and a blocking announcement. Most tests build the example game
 * activity, agree, grant permissions and poll the game's log. A second start in the same test
 * first clears the static singleton, and server.reset or setInitAnswer changes what the next init
 * gets.
 */
package com.belrevex.open.fastaccess.channel;

import static com.belrevex.example.ExampleRun.agree;
import static com.belrevex.example.ExampleRun.allowPermissions;
import static com.belrevex.example.ExampleRun.click;
import static com.belrevex.example.ExampleRun.logHas;
import static com.belrevex.example.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrevex.example.ExampleGameActivity;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class InitTest extends SdkTestBase {

	/**
	 * The activity is built without setup, so the proxy comes from the default config alone; a
	 * second lookup must return the same instance.
	 */
	@Test
	public void createsTheUnionProxyOverTheConfiguredChannelFromTheDefaultConfig() {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).get();
		ChannelInterface sdk = AbstractChannelInterfaceImpl.getCurrentSingleton(game);
		assertTrue(sdk instanceof ChannelInterfaceProxyUnion);
		assertSame(FASTACCESSChannelInterfaceImpl.hcii, ((ChannelInterfaceProxy) sdk).actualImpl);
		assertEquals("fastaccess", sdk.getChannelInfo().getChannel());
		assertSame(sdk, AbstractChannelInterfaceImpl.getCurrentSingleton(game));
	}

	@Test
	public void firstStartShowsTheAgreementThenInitSucceedsAndTheNextStartSkipsIt() throws Exception {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
		// Nothing is sent to the server until the user agrees.
		assertTrue(server.requests().isEmpty());
		agree();
		allowPermissions(game);
		waitFor(logHas(game, "onInitSuccess"));
		assertTrue(server.requests().contains("/login/getInitConfig.hl"));
		// The udid in the last package info the server received must match the SDK's own.
		assertEquals(AccessHttpService.getUDID(), server.packageInfos().get(server.packageInfos().size() - 1).get("udid"));
		assertTrue(FASTACCESSChannelInterfaceImpl.hcii.isInit());
		// The BI game id and BI switch are static fields filled from the init answer.
		assertEquals("1", ChannelInfo.BI_GAME_ID);
		assertTrue(ChannelInfo.HL_BI_SWITCH);

		setStatic(AbstractChannelInterfaceImpl.class, "singleton", null);
		ShadowDialog.reset();
		ExampleGameActivity second = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		waitFor(logHas(second, "onInitSuccess"));
		// The agreement is not shown again once accepted, so the second start initialises
		// directly.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
	}

	@Test
	public void agreementLinksOpenTheirPagesAndRefusingClosesTheGame() throws Exception {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		Dialog agreement = ShadowDialog.getLatestDialog();
		TextView text = findSpanned(agreement.getWindow().getDecorView());
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		// The agreement text carries four link spans; the second one opens the privacy page.
		assertEquals(4, links.length);
		links[1].onClick(text);
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
		// The WebView is the second child of the first child of the dialog's content view.
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(1);
		assertEquals(AbstractChannelInterfaceImpl.buildPackageInfo.getPrivacyAgreementUrl(), shadowOf(page).getLastLoadedUrl());
		// Only activities registered with the activity manager are finished when the user refuses.
		ActivityManager.getActivityManager().putActivity(game);
		// Clicks the refuse button, found by its label.
		click(agreement.getWindow().getDecorView(), "不同意");
		assertTrue(game.isFinishing());
		assertFalse(server.requests().contains("/login/getInitConfig.hl"));
	}

	private static TextView findSpanned(View view) {
		// Depth-first search that returns the first TextView whose text is Spanned, or null if the
		// tree has none.
		if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findSpanned(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void withoutExtendInfoInitRunsWithoutTheAgreement() throws Exception {
		ActivityController<ExampleGameActivity> start = Robolectric.buildActivity(ExampleGameActivity.class);
		// Clearing extendInfo before setup is the case where no agreement dialog is shown, so only
		// permissions stand before init.
		AbstractChannelInterfaceImpl.getCurrentSingleton(start.get()).getChannelInfo().setExtendInfo(null);
		ExampleGameActivity game = start.setup().get();
		assertFalse(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
		allowPermissions(game);
		waitFor(logHas(game, "onInitSuccess"));
	}

	@Test
	public void deprecatedApplicationInitAlsoInitialises() throws Exception {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		final String[] result = new String[1];
		// The older entry point still waits for agreement and permissions before calling back.
		sdk(game).applicationInit(game, new InitCallback() {
			@Override
			public void onInitSuccess() {
				result[0] = "ok";
			}

			@Override
			public void onInitFail(String msg) {
				result[0] = msg;
			}
		}, null);
		agree();
		allowPermissions(game);
		waitFor(() -> result[0] != null);
		assertEquals("ok", result[0]);
	}

	@Test
	public void withoutNetworkTheSettingsDialogShowsAndNothingIsAsked() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the SDK show its network-settings dialog instead of sending
		// the init request.
		shadowOf(cm).setActiveNetworkInfo(null);
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		agree();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// click returns a boolean; turning false into null makes the assertion fail if no settings
		// button was found.
		assertNotNull(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置") ? "" : null);
		assertFalse(server.requests().contains("/login/getInitConfig.hl"));
		assertFalse(game.getLog().contains("onInit"));
	}

	@Test
	public void aFailedOrUnreadableAnswerReachesOnInitFail() throws Exception {
		// A non-success code ends in onInitFail and leaves the channel not initialised.
		server.setInitAnswer("{\"code\":\"SYSTEM_ERROR\",\"desc\":\"busy\"}");
		ExampleGameActivity game = startGame();
		waitFor(logHas(game, "onInit"));
		assertTrue(game.getLog(), game.getLog().contains("onInitFail ReturnValue Fail"));
		assertFalse(FASTACCESSChannelInterfaceImpl.hcii.isInit());

		// An answer that is not JSON is reported with the JSONException message.
		server.setInitAnswer("not json");
		setStatic(AbstractChannelInterfaceImpl.class, "singleton", null);
		ExampleGameActivity again = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		waitFor(logHas(again, "onInit"));
		assertTrue(again.getLog(), again.getLog().contains("onInitFail initServerConfig JSONException"));
	}

	@Test
	public void maintainingShowsTheMaintenanceDialogInsteadOfAFailure() throws Exception {
		// MAINTAINING shows the server's desc in an alert instead of reaching the game's init
		// callbacks.
		server.setInitAnswer("{\"code\":\"MAINTAINING\",\"desc\":\"停服维护中\"}");
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		agree();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("停服维护中", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(game.getLog().contains("onInit"));
	}

	@Test
	public void aWhitelistWithoutThisPackageOrABlockingAnnouncementStopsInit() throws Exception {
		// A whitelist that lacks this package fails init.
		server.putInitValue("packageNameWhileList", Arrays.asList("com.other.game"));
		ExampleGameActivity game = startGame();
		waitFor(logHas(game, "onInit"));
		assertTrue(game.getLog().contains("onInitFail packageNameWhileList error"));

		server.reset();
		// An announcement of type 2 also fails init, with the message that it cannot be closed.
		server.putInitValue("announcement", com.alibaba.fastjson.JSON.parseObject("{\"type\":2,\"content\":\"停服公告\"}"));
		setStatic(AbstractChannelInterfaceImpl.class, "singleton", null);
		ExampleGameActivity again = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		waitFor(logHas(again, "onInit"));
		assertTrue(again.getLog().contains("onInitFail Announcement configuration cannot be closed"));
	}
}
