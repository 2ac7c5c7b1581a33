package com.belrevex.open.fastaccess.channel;

import static com.belrevex.example.ExampleRun.agree;
import static com.belrevex.example.ExampleRun.allowPermissions;
import static com.belrevex.example.ExampleRun.click;
import static com.belrevex.example.ExampleRun.logHas;
import static com.belrevex.example.ExampleRun.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.belrevex.example.ExampleGameActivity;
import com.belrevex.open.fastaccess.channel.analy.AnalyseSysUtil;
import com.belrevex.open.fastaccess.channel.bi.BiHeartImpl;
import com.belrevex.open.fastaccess.channel.util.LoginControlUtil;
import com.belrevex.sdk.activity.FastAccessLoginActivity;
import com.belrevex.standin.StandInServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The example game against the stand-in servers, with the SDK's static state set back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static StandInServer server;

	/**
	 * The SDK keeps its login, config and singleton in static fields that outlive a test. Each one
	 * is cleared here, so no test sees the last one's state.
	 */
	@Before
	public void resetSdk() throws Exception {
		// The server is started once and reused. reset clears its request records and init
		// settings, but keeps accounts, tokens and orders.
		if (StandInServer.get() == null) {
			StandInServer.start();
		}
		server = StandInServer.get();
		server.reset();
		setStatic(AbstractChannelInterfaceImpl.class, "singleton", null);
		AbstractChannelInterfaceImpl.buildPackageInfo = null;
		AbstractChannelInterfaceImpl.userLoginResponse = null;
		AbstractChannelInterfaceImpl.initConfigResponse = null;
		AbstractChannelInterfaceImpl.parms = null;
		ChannelInterfaceProxy.stop = false;
		ChannelInterfaceProxy.pressHomekey = false;
		setStatic(LoginControlUtil.class, "lastPassTime", 0L);
		setStatic(AccessHttpService.class, "udid", null);
		setStatic(AnalyseSysUtil.class, "mAnalySysUtil", null);
		Field running = BiHeartImpl.class.getDeclaredField("running");
		running.setAccessible(true);
		// running belongs to the object getInterface returns, not to the class.
		running.set(BiHeartImpl.getInterface(), false);
		ChannelInfo.HL_BI_SWITCH = false;
		// This closes the activities a previous test left open.
		ActivityManager.getActivityManager().exit();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The null target means only static fields can be set.
		field.set(null, value);
	}

	/** Starts the game and waits until init has ended, agreeing and allowing as a player would. */
	protected ExampleGameActivity initGame() throws Exception {
		ExampleGameActivity game = startGame();
		// Permissions are allowed after the agreement that startGame has accepted.
		allowPermissions(game);
		waitFor(logHas(game, "onInit"));
		return game;
	}

	/** Starts the game and agrees to the privacy agreement. */
	protected ExampleGameActivity startGame() throws Exception {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		agree();
		return game;
	}

	protected ChannelInterfaceProxy sdk(ExampleGameActivity game) {
		return (ChannelInterfaceProxy) AbstractChannelInterfaceImpl.getCurrentSingleton(game);
	}

	/** Taps 登录 in the game and opens the login screen that the SDK started. */
	protected FastAccessLoginActivity openLoginScreen(ExampleGameActivity game) throws Exception {
		game.login.performClick();
		FastAccessLoginActivity screen = Robolectric
				.buildActivity(FastAccessLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		agree();
		return screen;
	}

	/** Logs in on the test channel's login screen and waits for the game's callback. */
	protected FastAccessLoginActivity login(ExampleGameActivity game, String account, String password) throws Exception {
		FastAccessLoginActivity screen = openLoginScreen(game);
		((EditText) screen.findViewById(1)).setText(account);
		((EditText) screen.findViewById(2)).setText(password);
		click(screen.getWindow().getDecorView(), "模拟登录");
		waitFor(logHas(game, "onLogin"));
		return screen;
	}
}
