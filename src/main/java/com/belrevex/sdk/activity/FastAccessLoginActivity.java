/*
 * Login screen built entirely in code: account and password fields, a login button, a register
 * button, and a scrollable note listing the lifecycle methods the channel reports as not invoked.
 * Login posts the typed account, the password and the launching intent's product id to the
 * intent's URL. On success it saves the credentials, publishes the response in a static field,
 * tells the channel's login callback and closes. Register asks for an account name, checks it with
 * a regex and posts it with the default password. When a cached path exists, an agreement dialog
 * opens first; declining it ends the process.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ActivityManager;
import com.belrevex.open.fastaccess.channel.AgreementDialog;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.WebViewDialog;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.CacheUtil;
import com.belrevex.open.fastaccess.channel.util.DensityUtil;
import com.belrevex.open.fastaccess.channel.util.BelrevexException;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpResponse;
import com.belrevex.open.fastaccess.channel.util.BelrevexHttpTaskWrapper;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.PreferencesUtils;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FastAccessLoginActivity extends Activity {
	/**
	 * Replaced with a new EditText each time the register dialog opens; mRegisterCommitListener
	 * reads whichever one is current, so it is null until the dialog has opened once.
	 */
	private EditText mEtRegisterAccount = null;
	private final String defaultAccount = "";
	/**
	 * Used three ways: the starting password text, the fallback when no password is saved, and the
	 * password sent with every registration.
	 */
	private final String defaultPassword = "abcdef";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String key = "udid_file_";
		// A non-empty path for this key is the only condition that brings up the agreement dialog
		// below.
		String cachePath = CacheUtil.getCachePath(this,key);

		String url = "http://www.baidu.com";
		// Matched by position to the bracketed titles in the agreement text: the first title found
		// gets index 0, the second index 1, and so on.
		String[] agreementUrl = {url, url, url, url};

		if (!TextUtils.isEmpty(cachePath)) {
			showAgreementDialog(this, agreementUrl, new OnAgreementListener() {
				@Override
				public void agree() {

				}
			});
		}

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundColor(0xffeeeeee);// 灰色

		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundColor(Color.WHITE);// 白色
		// Padding values here are raw pixels, not dp, so the spacing changes with screen density.
		rl.setPadding(0, 21, 0, 10);

		// Assigned to the field declared further down; both click listeners read this same
		// instance later.
		editText_account = new EditText(this);
		// Ids 1 and 2 let the RelativeLayout rules tie each label to its field; each id only has
		// to be unique inside its own RelativeLayout.
		int accountViewId = 1;
		editText_account.setId(accountViewId);
		editText_account.setInputType(InputType.TYPE_CLASS_TEXT);
		// The 80sp left padding leaves room for the label, which sits over the left edge of the
		// same RelativeLayout rather than beside the field.
		editText_account.setPadding(DensityUtil.sp2px(this,80), 0, 0, 0);
		editText_account.setText(defaultAccount);
		editText_account.setTextColor(Color.BLACK);
		editText_account.setSaveEnabled(true);
		RelativeLayout.LayoutParams lp_account = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_account.setMargins(0, 0, DensityUtil.dp2px(this,1), 0);

		rl.addView(editText_account, lp_account);

		TextView tv_account = new TextView(this);
		tv_account.setText("用户名：");
		tv_account.setGravity(Gravity.CENTER_VERTICAL);
		tv_account.setTextColor(0xff3f3f3f);
		tv_account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv_account.setPadding(DensityUtil.dp2px(this,7), 0, 0, 0);
		RelativeLayout.LayoutParams lp_accountLabel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligning both top and bottom to the field stretches the label to the field's height, so
		// CENTER_VERTICAL lines its text up with the typed text.
		lp_accountLabel.addRule(RelativeLayout.ALIGN_BOTTOM, accountViewId);
		lp_accountLabel.addRule(RelativeLayout.ALIGN_TOP, accountViewId);
		rl.addView(tv_account, lp_accountLabel);

		LinearLayout.LayoutParams lp_rl1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Raw pixels: 15 on the sides and 15 * 4 + 2 = 62 on top, which pushes the form down from
		// the top edge.
		lp_rl1.setMargins(15, 15 * 4 + 2, 15, 0);

		ll.addView(rl, lp_rl1);// 用户名添加ll容器中

		RelativeLayout rl2 = new RelativeLayout(this);
		rl2.setBackgroundColor(Color.WHITE);// 白色
		rl2.setPadding(0, 21, 0, 10);
		int passwordViewId = 2;

		editText_password = new EditText(this);
		// The password variation must be combined with TYPE_CLASS_TEXT for the characters to be
		// masked.
		editText_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText_password.setId(passwordViewId);
		editText_password.setPadding(DensityUtil.sp2px(this,80), 0, 0, 0);
		editText_password.setText(defaultPassword);
		editText_password.setTextColor(Color.BLACK);
		editText_password.setSaveEnabled(true);
		RelativeLayout.LayoutParams lp_password = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_password.setMargins(0, 0, DensityUtil.dp2px(this,1), 0);
		rl2.addView(editText_password, lp_password);

		TextView tv_password = new TextView(this);
		tv_password.setText("密    码：");
		tv_password.setGravity(Gravity.CENTER_VERTICAL);
		tv_password.setTextColor(0xff3f3f3f);
		tv_password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv_password.setPadding(DensityUtil.dp2px(this,7), 0, 0, 0);
		RelativeLayout.LayoutParams lp_passwordLabel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_passwordLabel.addRule(RelativeLayout.ALIGN_BOTTOM, passwordViewId);
		lp_passwordLabel.addRule(RelativeLayout.ALIGN_TOP, passwordViewId);
		rl2.addView(tv_password, lp_passwordLabel);

		LinearLayout.LayoutParams lp_rl2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_rl2.setMargins(15, 0, 15, 0);

		ll.addView(rl2, lp_rl2);// 密码框添加在ll容器中

		//canlogin
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		View.OnClickListener canloginListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String account = editText_account.getText().toString();
				String password = editText_password.getText().toString();
				// url and productId come only from the launching intent's extras, so whoever
				// starts this activity must put both there.
				Bundle bundle = getIntent().getExtras();
				String url = bundle.getString("url");
				String productId = bundle.getString("productId");
				final Map<String, String> params = new HashMap<String, String>();
				// The login request names the account "passport", while the register request names
				// it "account".
				params.put("passport",account);
				params.put("password",password);
				params.put("productId", productId);
				// The builder chain is: getInstance with context and callback, then setUrl and
				// setParams, then execute; the result comes back through onSuccess or onError.
				BelrevexHttpTaskWrapper.getInstance(
						FastAccessLoginActivity.this,
						new BelrevexHttpResponse<UserLoginResponse>() {
							@Override
							public void onSuccess(UserLoginResponse userLoginResponse) {
                                    LogUtil.d(userLoginResponse.getNickName() + "," + userLoginResponse);
                                    // demoType 1 plus the saved name and password let the next
                                    // onCreate refill both fields with the last account that
                                    // logged in.
                                    PreferencesUtils.putInt(FastAccessLoginActivity.this,
                                                "demoType", 1);
									PreferencesUtils.putString(FastAccessLoginActivity.this,
											"demoUserName", account);
									PreferencesUtils.putString(FastAccessLoginActivity.this,
											"demoPassword", password);
                                   // Stored in the shared static before the callback runs, so the
                                   // callback and any other reader of the static see the same
                                   // response.
                                   AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;
									FASTACCESSChannelInterfaceImpl.hcii.getLoginCallback().onLoginSuccess(AbstractChannelInterfaceImpl.userLoginResponse);
									// Finishing only after the callback keeps the screen open
									// until the login has been reported.
									FastAccessLoginActivity.this.finish();
								}

							@Override
							public void onError(BelrevexException e) {
                                    LogUtil.d(e.getMessage());
                                    Toast.makeText(FastAccessLoginActivity.this,
												e.getMessage(),
												Toast.LENGTH_LONG).show();
									// On error the activity stays open, so the user can change the
									// input and try again.
									FASTACCESSChannelInterfaceImpl.hcii.getLoginCallback().onLoginFailed(e.getMessage());
                                }
						}).
						setUrl(url).
						setParams(params).execute();


			}
		};
		Button canlogin = new Button(this);
		canlogin.setGravity(Gravity.CENTER);
		canlogin.setText("模拟登录");
		canlogin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		canlogin.setOnClickListener(canloginListener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(this,100), LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(DensityUtil.dp2px(this,2), DensityUtil.dp2px(this,2), DensityUtil.dp2px(this,2), DensityUtil.dp2px(this,2));
		linearLayout.addView(canlogin, lp);

		Button register = new Button(this);
		//设置注册按钮监听
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				// A new EditText is needed for each dialog because a view that already has a
				// parent cannot be given to another dialog.
				mEtRegisterAccount = new EditText(FastAccessLoginActivity.this);
				new AlertDialog.Builder(FastAccessLoginActivity.this)
						.setTitle("请输入用户名，密码默认为abcdef")
						.setCancelable(false)
						.setView(mEtRegisterAccount)
						.setPositiveButton("Commit", mRegisterCommitListener).show();
			}
		};
		register.setText("注册");
		register.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		register.setOnClickListener(listener);
		lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(this,100), LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(DensityUtil.dp2px(this,2), DensityUtil.dp2px(this,2), DensityUtil.dp2px(this,2), DensityUtil.dp2px(this,2));
		linearLayout.addView(register, lp);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// Centers the row that holds both 100dp buttons.
		ll.addView(linearLayout, lp);

		ScrollView sw = new ScrollView(this);
		sw.setBackgroundColor(0xffeeeeee);// 灰色
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(DensityUtil.dp2px(this,15), DensityUtil.dp2px(this,15), DensityUtil.dp2px(this,15), DensityUtil.dp2px(this,15));
		// The ScrollView takes the rest of the vertical space with 15dp margins, so a long note
		// scrolls instead of pushing the form off screen.
		ll.addView(sw, lp);

		TextView tv = new TextView(this);

		String notInvokedMethods = "未调用Activity生命周期方法：\n\n";
		// The text is whatever the channel object's toString produces for its list of methods not
		// invoked.
		String notInvokeFuncs = FASTACCESSChannelInterfaceImpl.hcii.getNotInvokedMethods().toString();
		String content = "\n\n说明：\n\n" +
				"1.此界面为测试渠道登录界面，仅会出现在游戏母包中，在打出的渠道包中此界面会被替换成各个渠道的登录界面\n\n" +
				"2.登录成功后，会回调onLoginSuccess\n\n" +
				"3.登录失败或取消登录后，通常情况下会回调onLoginFailed，但有部分渠道不会进行回调；" +
				"所以为了兼容所有渠道，建议游戏添加登录按钮，同时勿在登陆界面做阻塞操作";
		SpannableStringBuilder ssb = new SpannableStringBuilder(notInvokedMethods + notInvokeFuncs + content);
		ForegroundColorSpan methodsSpan = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan contentSpan = new ForegroundColorSpan(0xff3f3f3f);
		ForegroundColorSpan titleSpan = new ForegroundColorSpan(Color.BLUE);
		int startIndex = 0;
		// Java evaluates the arguments left to right, so each span starts at the old startIndex
		// and the += then moves it to the end. With a 20-char title and 9-char method text, the
		// ranges are [0,20) blue, [20,29) red and [29, end) grey.
		ssb.setSpan(titleSpan, startIndex, startIndex+=notInvokedMethods.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(methodsSpan, startIndex, startIndex+=notInvokeFuncs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(contentSpan, startIndex, startIndex+=content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ssb);

		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sw.addView(tv, lp);

		ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(ll, contentParams);

		// Saved values take over from the defaults set above, so a past successful login pre-fills
		// the form.
		editText_account.setText(PreferencesUtils.getString(FastAccessLoginActivity.this,
				"demoUserName", defaultAccount));
		editText_password.setText(PreferencesUtils.getString(FastAccessLoginActivity.this,
				"demoPassword", defaultPassword));
		PreferencesUtils.getInt(FastAccessLoginActivity.this,
				"demoType", -1);
	}

	private DialogInterface.OnClickListener mRegisterCommitListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					// Trimmed first, so input made only of spaces counts as empty and gets the
					// error toast.
					final String account = mEtRegisterAccount.getText().toString().trim();
					if (!TextUtils.isEmpty(account)) {
						// Allows only letters, digits and underscores, with no underscore at
						// either end: "a_b" passes, while "_ab", "ab_" and "a-b" are rejected.
						if(Pattern.matches("^(?!_)(?!.*?_$)[a-zA-Z0-9_]+$",account)){
                            BuildPackageInfo bpi = FASTACCESSChannelInterfaceImpl.hcii.getBuildPackageInfo();
							Map<String,String> params = new HashMap<String, String>();
							params.put("account",account);
							params.put("password",defaultPassword);
							// The product id comes from the build package info, not from the
							// intent as it does for login; concatenating with "" turns it into a
							// string.
							params.put("productId", ""+bpi.getProductId());
							BelrevexHttpTaskWrapper.getInstance(FastAccessLoginActivity.this,
									new BelrevexHttpResponse<UserLoginResponse>() {
										@Override
										public void onSuccess(UserLoginResponse userLoginResponse) {
											Toast.makeText(FastAccessLoginActivity.this,
													"注册成功！", Toast.LENGTH_LONG).show();
											// Fills the form with the new account and the default
											// password so the user can log in straight away.
											editText_account.setText(account);
											editText_password.setText(defaultPassword);
										}

										@Override
										public void onError(BelrevexException e) {
											Toast.makeText(FastAccessLoginActivity.this,
													e.getMessage(), Toast.LENGTH_LONG).show();
										}
									}).setUrl(bpi.getAccessOpenApiUrl()+"/login/register.hl").setParams(params).execute();
						}else {
							Toast.makeText(
									FastAccessLoginActivity.this,
									"请输入合法的账号！\n账号必须只有字母、数字和下划线且不能以下划线开头和结尾",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								FastAccessLoginActivity.this,
								"请输入合法的账号！\n账号必须只有字母、数字和下划线且不能以下划线开头和结尾",
								Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};
	@Override
	public void onBackPressed() {
		// Reported with a null message before super.onBackPressed() finishes the activity.
		FASTACCESSChannelInterfaceImpl.hcii.getLoginCallback().onLoginFailed(null);
		super.onBackPressed();
	}

	/**
	 * Callback run when the user accepts the agreement dialog.
	 */
	public interface OnAgreementListener {
		void agree();
	}

	private EditText editText_account;
	private EditText editText_password;


	/**
	 * 匹配《》中的内容
	 */
	private static final Pattern pattern = Pattern.compile("《(.*?)》");

	private static void showAgreementDialog(Context context, String[] urls, OnAgreementListener onAgreementListener) {
		String content = "      在您使用我们的服务前，请您务必审慎阅读、充分理解《用户协议》、《隐私政策》、《儿童隐私保护指引》和《第三方信息共享清单》各条款。同时，您应当特别注意前述协议中免除或者减轻责任的条款、对您权利进行限制的条款、争议解决和司法管辖的条款。如您已经详细阅读并接受前述协议，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。";
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(content);
		Matcher matcher = pattern.matcher(content);
		try {
			int i = 0;
			while (matcher.find()) {
				final String linkText = matcher.group();
				// Titles found after the URLs run out stay plain text with no link.
				if (i < urls.length) {
					final String url = urls[i];
					ssb.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							// Ignores rapid repeat taps, so one tap opens only one web dialog.
							if (!SysUtil.isFastDoubleClick()) {
								// Strips the two bracket characters, so 《用户协议》 becomes the dialog
								// title 用户协议.
								final String newStr = linkText.substring(1, linkText.length() -1);
								showWebViewDialog(context, newStr, url);
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.parseColor("#1992CF"));    //设置文字颜色
							ds.setUnderlineText(false);      //去掉下划线
							ds.clearShadowLayer();
						}
					}, content.indexOf(linkText), content.indexOf(linkText) + linkText.length(), 0);
					i++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		new AgreementDialog.Builder(context)
				.setMessage(ssb)
				.setTitle("温馨提示")
				.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissed before agree() runs, so the listener works with the dialog
						// already closed.
						dialog.dismiss();
						onAgreementListener.agree();
					}
				})
				.setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining closes the tracked activities, opens the home screen and then
						// kills this process, so nothing after this handler runs.
						if (ActivityManager.getActivityManager() != null) {
							ActivityManager.getActivityManager().exit();
						}
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.create();
	}

	private static void showWebViewDialog(Context context, String title, String url) {
		// The URL is passed as the message and the stripped title as the heading.
		new WebViewDialog.Builder(context)
				.setMessage(url)
				.setTitle(title)
				.create();
	}
}
