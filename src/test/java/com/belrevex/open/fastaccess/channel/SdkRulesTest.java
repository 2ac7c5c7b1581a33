/*
 * Checks rules the SDK calls rely on: the SDK version given in code and read from the assets, and
 * the manifest meta-data lookup. It also covers the class name and server address a
 * BuildPackageInfo derives, and how callback info is wrapped. Most tests build the game activity
 * without setup, only to create the SDK.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.belrevex.example.ExampleGameActivity;
import com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The SDK version, manifest meta-data, and the config and callback-info rules the calls rest on. */
public class SdkRulesTest extends SdkTestBase {
	/**
	 * Gives each test a fresh folder, deleted afterwards, for the apk built below.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void sdkVersionIsV27AndTheAssetVersionWithoutItsV() throws Exception {
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).get();
		assertEquals("v2.7", sdk(game).getSdkVersion());
		// The context form reads the asset file and returns the version without the leading v.
		assertEquals("2.7", sdk(game).getSdkVersion(game));

		// an empty sdk_version.txt, served from an apk that holds only it
		File apk = temp.newFile("empty_version.apk");
		// Closing the zip writes its central directory before AssetManager opens the file.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/sdk_version.txt"));
			zip.closeEntry();
		}
		final AssetManager assets = new AssetManager();
		assets.addAssetPath(apk.getPath());
		assertEquals(-1, assets.open("sdk_version.txt").read()); // found, and empty
		ContextWrapper emptyVersion = new ContextWrapper(game) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		// An asset that exists but is empty gives "unknown".
		assertEquals("unknown", sdk(game).getSdkVersion(emptyVersion));
	}

	@Test
	public void metaDataConfigGivesTheManifestValueOrEmpty() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString("FA_GAME_KEY", "k-123");
		// The meta-data is set on the package info Robolectric keeps for the app, which is where
		// the SDK reads it back.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		ChannelInterface sdk = sdk(Robolectric.buildActivity(ExampleGameActivity.class).get());
		assertEquals("k-123", sdk.getMetaDataConfig(app, "FA_GAME_KEY"));
		// A key absent from the meta-data gives "" rather than null.
		assertEquals("", sdk.getMetaDataConfig(app, "FA_MISSING"));
	}

	@Test
	public void channelClassNamesAndServerAddressesFollowTheConfigRules() {
		assertEquals("com.belrevex.open.fastaccess.channel.impl.fastaccess.FASTACCESSChannelInterfaceImpl",
				config("fastaccess").getChannelInterfaceImplClassName());
		// A channel starting with a digit gets a leading underscore in both the package and the
		// class name, and the class part is upper-cased: 9x gives _9x._9XChannelInterfaceImpl.
		assertEquals("com.belrevex.open.fastaccess.channel.impl._9x._9XChannelInterfaceImpl",
				config("9x").getChannelInterfaceImplClassName());

		BuildPackageInfo info = new BuildPackageInfo();
		info.setAccessOpenApiUrl("http://a.b");
		assertEquals("https://a.b", info.getAccessOpenApiUrl());
		info.setAccessOpenApiUrl("http://sdk.fastaccess.test");
		assertEquals("http://sdk.fastaccess.test", info.getAccessOpenApiUrl()); // kept: the listed "http://sdk" prefix
	}

	@Test
	public void callbackInfoIsWrappedOnce() {
		// Its result is unused: the call builds the SDK so that
		// FASTACCESSChannelInterfaceImpl.hcii, read next, is set.
		sdk(Robolectric.buildActivity(ExampleGameActivity.class).get());
		FASTACCESSChannelInterfaceImpl channel = FASTACCESSChannelInterfaceImpl.hcii;
		String wrapped = channel.getCallBackInfo(null, null, "order-7");
		// With no login the uid part is 0, and the game's text follows "|||".
		assertTrue(wrapped, wrapped.startsWith("0|") && wrapped.endsWith("|||order-7"));
		// Wrapping an info that is already wrapped returns it unchanged, whatever the other
		// arguments are, as the next line shows.
		assertEquals(wrapped, channel.getCallBackInfo(null, null, wrapped));
		assertEquals("1|2|||x", channel.getCallBackInfo("9", true, "1|2|||x"));
	}

	private static BuildPackageInfo config(String channel) {
		// Only channelInfo.channel is given, so the class name comes from the channel alone.
		return JSON.parseObject("{\"channelInfo\":{\"channel\":\"" + channel + "\"}}", BuildPackageInfo.class);
	}
}
