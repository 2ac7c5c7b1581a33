/*
 * Checks the SDK's role and server calls in the example game: setUserExtData with a map and with a
 * string, getServerList in its blocking and callback forms, and selectServer in both forms. Tests
 * log in first where a call needs a token. They then compare what the SDK answered with what the
 * local server recorded: saved game info, BI and analytics requests, and each user's selected
 * servers, latest first.
 */
package com.belrevex.open.fastaccess.channel;

import static com.belrevex.example.ExampleRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.belrevex.example.ExampleGameActivity;
import com.belrevex.sdk.common.RStrings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleServerTest extends SdkTestBase {

	/** Answers of the callback forms: "ok ..." or "fail code desc". */
	static class Answers implements GetServerListCallback, SelectServerCallback {
		/**
		 * Volatile so the test thread polling got sees a value set on the callback's thread.
		 */
		volatile String got;
		volatile ServerInfos infos;

		@Override
		public void onSuccess(ServerInfos serverInfos) {
			// infos is written before got, so once a poll sees got through the volatile write,
			// infos is visible too.
			infos = serverInfos;
			got = "ok";
		}

		@Override
		public void onSuccess() {
			got = "ok";
		}

		@Override
		public void onFail(String code, String desc) {
			got = "fail " + code + " " + desc;
		}
	}

	private static List<String> ids(List<ServerInfo> servers) {
		List<String> ids = new ArrayList<String>();
		for (ServerInfo server : servers) {
			ids.add(server.getServerId());
		}
		return ids;
	}

	/** The sync getServerList does network on the calling thread: call it off the main thread. */
	private ServerInfos serverListSync(ExampleGameActivity game) throws Exception {
		final ServerInfos[] result = new ServerInfos[1];
		// A one-element array carries the result out of the thread, and join makes the write
		// visible; if no answer comes within 15 s the result stays null.
		Thread thread = new Thread(() -> result[0] = sdk(game).getServerList(game, "1.0"));
		thread.start();
		thread.join(15000);
		return result[0];
	}

	private Answers serverListAsync(ExampleGameActivity game) throws Exception {
		Answers answers = new Answers();
		sdk(game).getServerList(game, "1.0", answers);
		// Any answer ends the wait; got tells success from failure.
		waitFor(() -> answers.got != null);
		return answers;
	}

	@Test
	public void baseActionFillsMissingKeysSavesTheRoleOnTheServerAndTracksIt() throws Exception {
		ExampleGameActivity game = initGame();
		login(game, "test01", "abcdef");
		Long uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid();
		Map<String, String> role = new HashMap<String, String>();
		role.put("ACTION", "1");
		role.put("ROLE_ID", "r1");
		role.put("ROLE_NAME", "hero");
		role.put("ZONE_ID", "7");
		// The map is changed in place: the missing ROLE_LEVEL, ZONE_NAME and PARTY_NAME get the
		// defaults the next assertions show.
		sdk(game).setUserExtData(game, role);
		assertEquals("1", role.get("ROLE_LEVEL"));
		assertEquals("1区", role.get("ZONE_NAME"));
		assertEquals("无帮派", role.get("PARTY_NAME"));

		// Saving happens after setUserExtData returns, so the test waits for the server to hold an
		// entry for this uid.
		waitFor(() -> !server.getSavedGameInfo(uid).isEmpty());
		Map<String, String> saved = server.getSavedGameInfo(uid).get(0);
		// The upper-case keys reach the server under other names, for example ROLE_LEVEL as roleLv
		// and PARTY_NAME as partyName.
		assertEquals("1", saved.get("action"));
		assertEquals("r1", saved.get("roleId"));
		assertEquals("hero", saved.get("roleName"));
		assertEquals("7", saved.get("zoneId"));
		assertEquals("1", saved.get("roleLv"));
		assertEquals("1区", saved.get("zoneName"));
		assertEquals("无帮派", saved.get("partyName"));
		// Action 1 also sends an enter_server event to analytics.
		waitFor(() -> server.analyticsRequests().toString().contains("enter_server"));
	}

	@Test
	public void customActionsAreShownAndSentAsBiUnlessAfAndBadJsonShowsAToast() throws Exception {
		ExampleGameActivity game = initGame();
		Map<String, String> af = new HashMap<String, String>();
		af.put("ACTION", "af_x");
		sdk(game).setUserExtData(game, af);
		// An af_ action still shows the dialog, but the checks below show it never reaches BI.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("af_x"));

		Map<String, String> custom = new HashMap<String, String>();
		custom.put("ACTION", "myAction");
		custom.put("level", "5");
		sdk(game).setUserExtData(game, custom);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("setUserExtData", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("myAction"));
		waitFor(() -> server.biRequests().toString().contains("myAction"));
		assertFalse(server.biRequests().toString().contains("af_x"));
		// Neither custom action sent a saveGameInfo request.
		assertFalse(server.requests().contains("/login/saveGameInfo.hl"));

		sdk(game).setUserExtData(game, "not json");
		assertEquals(RStrings.get("Key_Data_Json_Err"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverListNeedsLoginThenBothFormsReturnTheServersLists() throws Exception {
		ExampleGameActivity game = initGame();
		Answers notLoggedIn = serverListAsync(game);
		// Before login the callback fails with code "Fail", and the request count check shows
		// nothing was sent.
		assertEquals("fail Fail Please Login First!", notLoggedIn.got);
		assertFalse(server.requests().contains("/server/getServerList.hl"));

		login(game, "test01", "abcdef");
		ServerInfos sync = serverListSync(game);
		// Ids come in the server's order, and each entry's JSON keeps extra fields such as
		// serverName.
		assertEquals(java.util.Arrays.asList("1", "2"), ids(sync.getServerList()));
		assertEquals("二区", sync.getServerList().get(1).getJson().getString("serverName"));
		Answers async = serverListAsync(game);
		assertEquals("ok", async.got);
		assertEquals(ids(sync.getServerList()), ids(async.infos.getServerList()));
		assertEquals(ids(sync.getUserServerList()), ids(async.infos.getUserServerList()));
	}

	@Test
	public void selectServerSavesAKnownIdAndRefusesAnUnknownOne() throws Exception {
		ExampleGameActivity game = initGame();
		login(game, "test01", "abcdef");
		serverListSync(game);
		assertTrue(sdk(game).selectServer(game, "2"));
		waitFor(() -> server.requests().contains("/server/selectServer.hl"));
		// Selecting moves the id to the front of the user's list.
		assertEquals("2", ids(serverListSync(game).getUserServerList()).get(0));

		Answers answers = new Answers();
		sdk(game).selectServer(game, "1", answers);
		waitFor(() -> answers.got != null);
		assertEquals("ok", answers.got);
		// Selecting 1 after 2 gives the order 1, 2, latest choice first.
		assertEquals(java.util.Arrays.asList("1", "2"), ids(serverListSync(game).getUserServerList()));

		// The count is kept to show that an unknown id is refused without any request: the
		// blocking form returns false and the callback form fails with "serverId not exist".
		int asked = server.requests().size();
		assertFalse(sdk(game).selectServer(game, "99"));
		Answers unknown = new Answers();
		sdk(game).selectServer(game, "99", unknown);
		assertTrue(unknown.got, unknown.got.startsWith("fail serverId not exist "));
		assertEquals(asked, server.requests().size());
	}
}
