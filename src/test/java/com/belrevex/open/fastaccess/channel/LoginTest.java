/*
 * Runs login flows end to end through the login activity and the local server: a normal login, a
 * wrong password, backing out, refusal before init or on the cooldown, and a login asked for while
 * the app sits in the background. It also covers registering an account, logout, and validateSid
 * against sessions the server issued or did not issue. Tests share static state, such as the saved
 * userLoginResponse and the cooldown time, and reset it through setStatic or direct field writes
 * where a later step needs it. Private helpers drain started intents, fill the register dialog and
 * wait for validateSid's callback.
 */
package com.belrevex.open.fastaccess.channel;

import static com.belrevex.example.ExampleRun.agree;
import static com.belrevex.example.ExampleRun.allowPermissions;
import static com.belrevex.example.ExampleRun.click;
import static com.belrevex.example.ExampleRun.logHas;
import static com.belrevex.example.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.belrevex.example.ExampleGameActivity;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.temp.BackgroundLogin;
import com.belrevex.open.fastaccess.channel.util.LoginControlUtil;
import com.belrevex.sdk.activity.FastAccessLoginActivity;
import com.belrevex.standin.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

public class LoginTest extends SdkTestBase {

	@Test
	public void loginSendsTheFormAndTheServersUserReachesTheGameWrongPasswordAndBackFail() throws Exception {
		ExampleGameActivity game = initGame();
		FastAccessLoginActivity screen = login(game, "test01", "abcdef");
		UserLoginResponse user = AbstractChannelInterfaceImpl.userLoginResponse;
		assertEquals("test01", user.getChannelUid());
		// The server issues a 32-character access token, and the same token must reach the game's
		// success log.
		assertEquals(32, user.getAccessToken().length());
		assertTrue(game.getLog(), game.getLog().contains("onLoginSuccess uid=" + user.getUid() + " token=" + user.getAccessToken()));
		assertTrue(server.requests().contains("/login/testLogin.hl"));
		assertTrue(screen.isFinishing());

		// Clears the time of the last pass so the second login is not refused by the cooldown.
		setStatic(LoginControlUtil.class, "lastPassTime", 0L);
		screen = openLoginScreen(game);
		((EditText) screen.findViewById(2)).setText("wrong");
		click(screen.getWindow().getDecorView(), "模拟登录");
		waitFor(logHas(game, "onLoginFailed"));
		// The server's error text both goes to onLoginFailed and is shown as a toast.
		assertTrue(game.getLog().endsWith("onLoginFailed 用户名或密码错误\n"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		// Backing out of the login screen reports a failure with a null message.
		screen.onBackPressed();
		assertTrue(game.getLog().endsWith("onLoginFailed null\n"));
	}

	@Test
	public void loginBeforeInitEndsOrTooSoonAfterTheLastIsRefused() throws Exception {
		ExampleGameActivity game = startGame();
		sdk(game).login(game, "p");
		// Before init the login is refused at once and no screen opens.
		assertTrue(game.getLog(), game.getLog().contains("onLoginFailed not init"));
		assertFalse(loginScreenStarted(game));

		allowPermissions(game);
		waitFor(logHas(game, "onInit"));
		game.login.performClick();
		assertTrue(loginScreenStarted(game));
		// A second login right after the first is refused with "cd2" by the cooldown.
		game.login.performClick();
		assertTrue(game.getLog().endsWith("onLoginFailed cd2\n"));
		assertFalse(loginScreenStarted(game));
	}

	@Test
	public void aLoginAskedForInTheBackgroundAfterHomeIsRefusedAndReplayedOnResume() throws Exception {
		ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		ExampleGameActivity game = controller.get();
		agree();
		allowPermissions(game);
		waitFor(logHas(game, "onInit"));

		// This broadcast with reason "homekey" is what sets pressHomekey; pausing and stopping
		// then sets stop.
		game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		controller.pause().stop();
		assertTrue(ChannelInterfaceProxy.pressHomekey && ChannelInterfaceProxy.stop);

		Object param = new Object();
		// With both flags set, login fails with "stop" and keeps its parameter for later.
		sdk(game).login(game, param);
		assertTrue(game.getLog().endsWith("onLoginFailed stop\n"));
		assertFalse(loginScreenStarted(game));
		// backgroundLogin is private, so the test reads it by reflection and checks the very same
		// param object was kept.
		Field field = ChannelInterfaceProxy.class.getDeclaredField("backgroundLogin");
		field.setAccessible(true);
		BackgroundLogin background = (BackgroundLogin) field.get(sdk(game));
		assertTrue(background.getParam() == param);

		// On restart and resume the kept login is replayed, the login screen opens and both flags
		// are cleared.
		controller.restart().resume();
		assertTrue(loginScreenStarted(game));
		assertFalse(background.isBackgroundLogin());
		assertFalse(ChannelInterfaceProxy.stop || ChannelInterfaceProxy.pressHomekey);
	}

	@Test
	public void registerChecksTheNameSendsItFillsTheFormAndTheAccountLogsIn() throws Exception {
		ExampleGameActivity game = initGame();
		FastAccessLoginActivity screen = openLoginScreen(game);
		// A name starting with an underscore is rejected locally with a toast, before any register
		// request is sent.
		commitRegister(screen, "_bad");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入合法的账号！"));
		assertFalse(server.requests().contains("/login/register.hl"));

		// The current time makes the account name new on each run.
		final String name = "u" + System.currentTimeMillis();
		final EditText account = (EditText) screen.findViewById(1);
		commitRegister(screen, name);
		// After the server accepts, the form is filled with the new name and the password
		// "abcdef".
		waitFor(() -> name.equals(account.getText().toString()));
		assertEquals("abcdef", ((EditText) screen.findViewById(2)).getText().toString());
		assertTrue(server.requests().contains("/login/register.hl"));

		click(screen.getWindow().getDecorView(), "模拟登录");
		waitFor(logHas(game, "onLogin"));
		assertTrue(game.getLog(), game.getLog().contains("onLoginSuccess"));
		assertEquals(name, AbstractChannelInterfaceImpl.userLoginResponse.getChannelUid());
	}

	/** Whether the game started the login screen since the last look. */
	private static boolean loginScreenStarted(ExampleGameActivity game) {
		boolean found = false;
		// Drains every queued start intent, so each call only sees starts since the previous call;
		// an intent without a component counts as no match.
		for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
			found |= FastAccessLoginActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName());
		}
		return found;
	}

	private static void commitRegister(FastAccessLoginActivity screen, String name) {
		click(screen.getWindow().getDecorView(), "注册");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted to the main thread.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void logoutClearsTheUserAndTellsTheGame() throws Exception {
		ExampleGameActivity game = initGame();
		login(game, "test01", "abcdef");
		sdk(game).logout(game, null);
		assertTrue(game.getLog().endsWith("onLogout\n"));
		assertNull(AbstractChannelInterfaceImpl.userLoginResponse);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void validateSidTakesASessionTheServerIssuedAndRefusesAnother() throws Exception {
		ExampleGameActivity game = initGame();
		login(game, "test01", "abcdef");
		UserLoginResponse user = AbstractChannelInterfaceImpl.userLoginResponse;
		// Cleared first, to show that validateSid alone sets it again.
		AbstractChannelInterfaceImpl.userLoginResponse = null;
		FASTACCESSChannelInterfaceImpl channel = FASTACCESSChannelInterfaceImpl.hcii;
		channel.channelUid = "test01";
		channel.sessionId = user.getAccessToken();
		Object[] result = validate(channel, game);
		assertTrue(result[0] instanceof UserLoginResponse);
		assertEquals(user.getUid(), ((UserLoginResponse) result[0]).getUid());
		assertEquals(user.getUid(), AbstractChannelInterfaceImpl.userLoginResponse.getUid());
		assertTrue(server.requests().contains("/login/loginByChannel.hl"));

		Field tokens = StandInServer.class.getDeclaredField("tokens");
		tokens.setAccessible(true);
		((Map<String, String>) tokens.get(server)).put("ab+c/d=", "test01"); // a base64 session
		channel.sessionId = "ab+c/d=";
		assertTrue(validate(channel, game)[0] instanceof UserLoginResponse);

		channel.sessionId = "wrong-session";
		// An unknown session gives the server's desc to the callback and shows the
		// channel-prefixed toast.
		assertEquals("用户验证失败", validate(channel, game)[0]);
		assertEquals("fastaccess登录验证失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void validateSidShowsMaintenanceOrItsCallbackAndRegisterClosed() throws Exception {
		ExampleGameActivity game = initGame();
		FASTACCESSChannelInterfaceImpl channel = FASTACCESSChannelInterfaceImpl.hcii;
		server.setLoginByChannelCode("MAINTAINING", "停服维护中");
		// MAINTAINING fails with the desc and shows it in an alert.
		assertEquals("停服维护中", validate(channel, game)[0]);
		assertEquals("停服维护中", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		ShadowDialog.reset();
		final String[] maintenance = new String[1];
		// When login got a maintenance callback, validateSid hands it the content instead of
		// showing the maintenance dialog.
		sdk(game).login(game, "p", content -> maintenance[0] = content);
		validate(channel, game);
		assertEquals("停服维护中", maintenance[0]);
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertTrue(shown instanceof ProgressDialog); // only the request's progress, no maintenance dialog
		}

		// REGISTER_CLOSE also fails with its desc and shows an alert.
		server.setLoginByChannelCode("REGISTER_CLOSE", "暂停注册");
		assertEquals("暂停注册", validate(channel, game)[0]);
		assertEquals("暂停注册", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	/** Runs validateSid and waits for its answer: the user on success, the desc on failure. */
	private static Object[] validate(FASTACCESSChannelInterfaceImpl channel, ExampleGameActivity game) throws Exception {
		final Object[] result = new Object[1];
		channel.validateSid(game, new ILoginResponse() {
			@Override
			public void success(UserLoginResponse response) {
				result[0] = response;
			}

			@Override
			public void fail(String desc) {
				result[0] = desc;
			}
		});
		// The answer arrives asynchronously, so the helper polls until either callback has stored
		// a value.
		waitFor(() -> result[0] != null);
		return result;
	}
}
