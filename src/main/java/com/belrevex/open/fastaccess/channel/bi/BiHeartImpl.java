package com.belrevex.open.fastaccess.channel.bi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Default BI module (stands in for the optional BI/heartbeat collection module): posts the game's BI data to
 * the BI address of the init config, and while the init config's beat switch is on sends a heartbeat every
 * ChannelInfo.HL_BEAT_TIME ms to ChannelInfo.HL_BEAT_PATH.
 */
public class BiHeartImpl {

	private static final BiHeartImpl instance = new BiHeartImpl();

	/**
	 * Bound to the main looper, so heartbeat ticks run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private boolean running;

	private final Runnable beat = new Runnable() {
		@Override
		public void run() {
			// The switch is checked on every tick, so turning it off ends the loop at the next
			// tick. Clearing running there lets startHeart begin again.
			if (!running || !ChannelInfo.HL_BEAT_SWITCH) {
				running = false;
				return;
			}
			sendBeat();
			// The next tick is scheduled right away and does not wait for the beat's response.
			handler.postDelayed(this, ChannelInfo.HL_BEAT_TIME);
		}
	};

	public static BiHeartImpl getInterface() {
		return instance;
	}

	/** metric picks the address in the init config's collection; otherwise BI_URL (collection.default). */
	public void sendBIData(Context context, String metric, String jsonString, final SendBICallback callback) {
		String url = ChannelInfo.BI_URL;
		// Uses the collection entry named by metric. With no collection, or no entry for it,
		// BI_URL is used.
		if (ChannelInfo.BI_COLLECTION != null && ChannelInfo.BI_COLLECTION.getString(metric) != null) {
			url = ChannelInfo.BI_COLLECTION.getString(metric);
		}
		// A copy, so metric and data never end up in the shared BI_MAP.
		Map<String, String> params = new HashMap<String, String>(ChannelInfo.BI_MAP);
		params.put("metric", metric);
		params.put("data", jsonString);
		LogUtil.bi("sendBIData " + metric + " -> " + url);
		// context must be an Activity, or the cast throws.
		new HttpTask((Activity) context, new AsyncHttpResponse() {
			@Override
			public void getMsg(int status, String body) {
				if (callback == null) {
					return;
				}
				// Status 1 is success, the same convention sendBeat uses.
				if (status == 1) {
					callback.onSuccess(body);
				} else {
					callback.onFail(body);
				}
			}
		}).setUrl(url).setParams(params).setPost(true).setShowProgressDialog(false).executeOnHttpTaskExecutor();
	}

	/** Starts the heartbeat when the init config switched it on; called once the init config has arrived. */
	public void startHeart(Activity activity) {
		// The activity is stored even when no new loop starts, so later beats use the newest one.
		this.activity = activity;
		// The running guard keeps a second call from posting a second loop.
		if (!ChannelInfo.HL_BEAT_SWITCH || running) {
			return;
		}
		LogUtil.bi("heartbeat start, every " + ChannelInfo.HL_BEAT_TIME + "ms");
		running = true;
		handler.post(beat);
	}

	public void restartHeart(Activity activity) {
		startHeart(activity);
	}

	public void stopHeart(Activity activity) {
		if (running) {
			LogUtil.bi("heartbeat stop");
		}
		// Setting running to false also ends a tick that is already executing. removeCallbacks
		// drops the one still queued.
		running = false;
		handler.removeCallbacks(beat);
	}

	private void sendBeat() {
		String path = ChannelInfo.HL_BEAT_PATH;
		// beat.path may be a full address or a path under the BI address
		String url = path != null && path.startsWith("http") ? path : ChannelInfo.BI_URL + path;
		Map<String, String> params = new HashMap<String, String>();
		params.put("udid", ChannelInfo.BI_MAP.get("udid"));
		params.put("gameId", ChannelInfo.BI_GAME_ID);
		params.put("zoneId", ChannelInfo.BI_ZONE_ID);
		params.put("roleId", ChannelInfo.BI_ROLE_ID);
		new HttpTask(activity, new AsyncHttpResponse() {
			@Override
			public void getMsg(int status, String body) {
				if (status != 1) {
					LogUtil.bi("heartbeat failed: " + body);
				}
			}
		}).setUrl(url).setParams(params).setPost(true).setShowProgressDialog(false).executeOnHttpTaskExecutor();
	}
}
