/*
 * Drives the SDK's pay calls through the example game against the local charge, login and notify
 * servers. Most tests clear AnalyseSysUtil.ORDERED_ID_INFO, call pay, and then use savedOrder to
 * read the order the charge server kept. They also check the answers a PayCallback got and the
 * requests the server recorded. A saved order alone answers nothing: onSuccess comes only after
 * the server pushes a charge notice. Refusals come back through onFail: not initialised, pay
 * closed, info too long, a second pay within 5 s, and an unreachable charge URL.
 */
package com.belrevex.open.fastaccess.channel;

import static com.belrevex.example.ExampleRun.agree;
import static com.belrevex.example.ExampleRun.allowPermissions;
import static com.belrevex.example.ExampleRun.logHas;
import static com.belrevex.example.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.example.ExampleGameActivity;
import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;
import com.belrevex.sdk.common.RStrings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTest extends SdkTestBase {

	/** Records "ok msg" / "fail msg" for each answer. */
	static class Answers implements PayCallback {
		/**
		 * Synchronized because answers may be added on another thread while waitFor polls the list
		 * from the test thread; entries keep their arrival order, so get(0) is the first answer.
		 */
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void onSuccess(String msg) {
			got.add("ok " + msg);
		}

		@Override
		public void onFail(String msg) {
			got.add("fail " + msg);
		}
	}

	/** Waits until the charge server holds the order the SDK last saved. */
	private JSONObject savedOrder() throws Exception {
		// Callers set ORDERED_ID_INFO to "" first, so an id left by an earlier pay cannot end the
		// wait; needing the server's copy as well means the wait ends only once that order reached
		// /charge/saveCallbackInfo.hl.
		waitFor(() -> !AnalyseSysUtil.ORDERED_ID_INFO.isEmpty() && server.getOrder(AnalyseSysUtil.ORDERED_ID_INFO) != null);
		return server.getOrder(AnalyseSysUtil.ORDERED_ID_INFO);
	}

	@Test
	public void payAfterLoginSavesTheOrderOnTheChargeServerAndAFailedSaveReachesOnFail() throws Exception {
		ExampleGameActivity game = initGame();
		login(game, "test01", "abcdef");
		Long uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
		// Cleared so savedOrder waits for this pay's order; resetSdk leaves this field as it was.
		AnalyseSysUtil.ORDERED_ID_INFO = "";
		Answers answers = new Answers();
		// The info holds &, + and #, which would split or cut a query if sent raw; the
		// callbackInfo assertion below shows it reaches the server unchanged.
		sdk(game).pay(game, new PayParams("钻石", 600, "order-1&gift=a+b#1"), answers);
		JSONObject order = savedOrder();
		assertEquals(uid, order.getLong("uid"));
		assertEquals(600L, (long) order.getLong("amount"));
		assertEquals("钻石", order.getString("itemName"));
		// The SDK wraps the game's info as uid, channel id, four null fields and two empty ones,
		// joined by "|", with the game's text last.
		assertEquals(uid + "|" + sdk(game).getChannelInfo().getId() + "|null|null|null|null|||order-1&gift=a+b#1",
				order.getString("callbackInfo"));
		// Saving the order gives no answer yet; onSuccess waits for the server's charge notice, as
		// the next test shows.
		assertTrue(answers.got.isEmpty());

		String charge = AbstractChannelInterfaceImpl.buildPackageInfo.getChargeOpenApiUrl();
		// With /charge replaced, the request goes to a path the server answers with 404, which the
		// SDK reports as a network error.
		AbstractChannelInterfaceImpl.buildPackageInfo.setChargeOpenApiUrl(charge.replace("/charge", "/nowhere"));
		// Zeroing lastPayTime lets this second pay pass the limit on pays within 5 s of the last
		// one; without it the answer would be Key_Opt_Freq instead of the network error.
		setField(sdk(game), "lastPayTime", 0L); // the 5 s limit is tested below
		sdk(game).pay(game, new PayParams("钻石", 600, "order-2"), answers);
		waitFor(() -> !answers.got.isEmpty());
		assertEquals("fail " + RStrings.get("Key_Network_Error"), answers.got.get(0));
		assertTrue(server.requests().contains("/nowhere/saveCallbackInfo.hl"));
	}

	@Test
	public void onlyTheServersChargeNoticeReachesServerPayCallbackAndPayOnSuccess() throws Exception {
		ExampleGameActivity game = initGame();
		login(game, "test01", "abcdef");
		Long uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
		AnalyseSysUtil.ORDERED_ID_INFO = "";
		// Taps the example game's pay button; the notice check below shows it pays an amount of
		// 600.
		game.pay.performClick();
		String orderId = savedOrder().getString("orderId");
		// The notice can only be pushed once this uid's notify connection has logged in;
		// sendChargeNotice returns false before that.
		waitFor(() -> server.isConnected(uid));
		// Waiting half a second gives an early callback time to reach the log before the two
		// assertions.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(game.getLog().contains("ServerPayCallback"));
		assertFalse(game.getLog().contains("pay on"));

		assertTrue(server.sendChargeNotice(orderId));
		waitFor(logHas(game, "ServerPayCallback"));
		String log = game.getLog();
		assertTrue(log, log.contains("pay onSuccess"));
		// The notice is logged as "ServerPayCallback " followed by its JSON on one line, so the
		// text up to the next newline is parsed.
		String line = log.substring(log.indexOf("ServerPayCallback ") + "ServerPayCallback ".length());
		JSONObject notice = JSON.parseObject(line.substring(0, line.indexOf('\n')));
		assertEquals(orderId, notice.getString("orderId"));
		assertEquals(uid, notice.getLong("uid"));
		assertEquals(600, notice.getIntValue("amount"));
		assertEquals("success", notice.getString("status"));
	}

	@Test
	public void payBeforeInitAndWhilePayIsClosedFailsWithoutAnOrder() throws Exception {
		// Set before the game starts, so the init answer it receives already closes pay.
		server.putInitValue("payClose", "true");
		// Built without agree() or allowPermissions, so init has not ended when pay is called.
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		Answers answers = new Answers();
		sdk(game).pay(game, new PayParams("钻石", 600, "order-1"), answers);
		// Read without waiting: the not-initialised refusal is given within the pay call itself.
		assertEquals("fail " + RStrings.get("Key_Not_Init"), answers.got.get(0));

		agree();
		allowPermissions(game);
		waitFor(logHas(game, "onInitSuccess"));
		sdk(game).pay(game, new PayParams("钻石", 600, "order-1"), answers);
		assertEquals("fail " + RStrings.get("Key_Pay_Close"), answers.got.get(1));
		assertEquals(2, answers.got.size());
		for (String request : server.requests()) {
			assertFalse(request, request.startsWith("/charge"));
		}
	}

	@Test
	public void payRefusesLongCallbackInfoAndASecondPayWithin5sAndEscapesTheItemName() throws Exception {
		ExampleGameActivity game = initGame();
		AnalyseSysUtil.ORDERED_ID_INFO = "";
		Answers answers = new Answers();
		// 200 zeros, the longest info pay accepts; with one more character pay is refused with an
		// empty message.
		String info200 = String.format("%0200d", 0);
		sdk(game).pay(game, new PayParams("钻石", 6, info200 + "1"), answers);
		// This refusal does not start the 5 s window, since the pay right after it is still saved.
		assertEquals("fail ", answers.got.get(0));

		sdk(game).pay(game, new PayParams("a+b", 6, info200), answers);
		JSONObject order = savedOrder();
		// The "+" in the item name arrives as a\+b, so the SDK escapes it with a backslash before
		// sending.
		assertEquals("a\\+b", order.getString("itemName"));
		assertTrue(order.getString("callbackInfo").endsWith("|||" + info200));

		sdk(game).pay(game, new PayParams("钻石", 6, "again"), answers);
		// Refused as too frequent; two answers in all means the saved pay itself answered nothing.
		assertEquals("fail " + RStrings.get("Key_Opt_Freq"), answers.got.get(1));
		assertEquals(2, answers.got.size());
	}

	@Test
	public void deprecatedPayWithTheApplicationInitPayCallbackReachesTheChargeServer() throws Exception {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		Answers answers = new Answers();
		final boolean[] init = new boolean[1];
		// The third argument is the PayCallback that the deprecated pay form, which takes no
		// callback, answers through.
		sdk(game).applicationInit(game, new InitCallback() {
			@Override
			public void onInitSuccess() {
				init[0] = true;
			}

			@Override
			public void onInitFail(String msg) {
			}
		}, answers);
		agree();
		allowPermissions(game);
		waitFor(() -> init[0]);
		AnalyseSysUtil.ORDERED_ID_INFO = "";
		sdk(game).pay(game, "金币", 30, "old-1");
		JSONObject order = savedOrder();
		assertEquals("金币", order.getString("itemName"));
		assertEquals(30L, (long) order.getLong("amount"));
		assertTrue(order.getString("callbackInfo").endsWith("|||old-1"));

		sdk(game).pay(game, "金币", 30, "old-2");
		// The second pay's refusal lands in the callback given at applicationInit.
		assertEquals("fail " + RStrings.get("Key_Opt_Freq"), answers.got.get(0));
	}

	/**
	 * Looks the field up on ChannelInterfaceProxy itself, so target must be an instance of that
	 * class; setAccessible makes a private field writable.
	 */
	static void setField(Object target, String name, Object value) throws Exception {
		java.lang.reflect.Field field = ChannelInterfaceProxy.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
