/*
 * Builds a screen with login, pay and exit buttons over a log view, gets the SDK singleton,
 * registers the login and server-pay listeners, then starts SDK init with an init callback. Each
 * button forwards to sdk.login, sdk.pay or sdk.exit. Every callback result goes through show into
 * the log. Each lifecycle, result, permission, saved-state and configuration event is passed to
 * the SDK after the framework's own handler, except back, which reaches the SDK first. getLog
 * exposes the accumulated text so a test driver can poll it for callback messages.
 */
package com.belrevex.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.ServerPayCallback;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;

/**
 * The game's part: gets the SDK, sets its callbacks, forwards the lifecycle and shows every answer.
 */
public class ExampleGameActivity extends Activity {
	private ChannelInterface sdk;
	private TextView log;
	/**
	 * The buttons are public so an outside driver can call performClick on them without searching
	 * the view tree.
	 */
	public Button login, pay, exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		login = addButton(layout, "登录");
		pay = addButton(layout, "支付");
		exit = addButton(layout, "退出");
		// log is created before the SDK is fetched, so show always has a view to append to, even
		// if a callback fires during init.
		log = new TextView(this);
		layout.addView(log);
		setContentView(layout);

		// The login and server-pay listeners are registered before sdk.onCreate starts
		// initialisation, so they are in place from the start.
		sdk = AbstractChannelInterfaceImpl.getCurrentSingleton(this);
		sdk.setLoginCallback(new LoginCallback() {
			@Override
			public void onLoginSuccess(UserLoginResponse response) {
				show("onLoginSuccess uid=" + response.getUid() + " token=" + response.getAccessToken());
			}

			@Override
			public void onLoginFailed(String desc) {
				show("onLoginFailed " + desc);
			}

			@Override
			public void onLogout(Object... objects) {
				show("onLogout");
			}
		});
		sdk.setServerPayCallback(new ServerPayCallback() {
			@Override
			public void callback(String msg) {
				show("ServerPayCallback " + msg);
			}
		});
		sdk.onCreate(this, new InitCallback() {
			@Override
			public void onInitSuccess() {
				show("onInitSuccess");
			}

			@Override
			public void onInitFail(String msg) {
				show("onInitFail " + msg);
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sdk.login(ExampleGameActivity.this, "game-param");
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The PayParams carry a fixed item label, the amount 600 and the order id
				// "game-order-1"; the result goes to a PayCallback created for this click only.
				sdk.pay(ExampleGameActivity.this, new PayParams("钻石", 600, "game-order-1"), new PayCallback() {
					@Override
					public void onSuccess(String msg) {
						show("pay onSuccess " + msg);
					}

					@Override
					public void onFail(String msg) {
						show("pay onFail " + msg);
					}
				});
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// customParam is null; ExitCallback has only onExitSuccess, so there is no failure
				// message to log.
				sdk.exit(ExampleGameActivity.this, null, new ExitCallback() {
					@Override
					public void onExitSuccess(String msg) {
						show("onExitSuccess");
					}
				});
			}
		});
	}

	private Button addButton(LinearLayout layout, String text) {
		Button button = new Button(this);
		button.setText(text);
		layout.addView(button);
		return button;
	}

	/**
	 * Each call writes one line twice, to stdout with a "[game] " prefix and to the on-screen log
	 * ending in a newline.
	 */
	void show(String line) {
		System.out.println("[game] " + line);
		log.append(line + "\n");
	}

	/**
	 * Returns everything shown so far; ExampleRun matches callback names in it with contains.
	 */
	public String getLog() {
		return log.getText().toString();
	}

	/**
	 * Each lifecycle forward below calls super first and then hands the same event to the SDK.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		sdk.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		sdk.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sdk.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onBackPressed() {
		// The SDK hears the back press before super.onBackPressed, which by default finishes the
		// activity.
		sdk.onBackPressed();
		super.onBackPressed();
	}
}
