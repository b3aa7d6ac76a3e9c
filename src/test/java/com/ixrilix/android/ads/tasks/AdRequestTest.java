/*
 * Checks request building and answer reading against the local test ad server. Targeting and
 * device values must appear in the query, and materialFormat must map to MaterialType. The
 * fcParams of one answer must travel with the next request, and the debug file must turn on both
 * log files. Fetch failures caused by no network, an unreadable answer or a stopped server must
 * reach the listener without stopping the fetch thread.
 */
package com.ixrilix.android.ads.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.FileLogger;
import com.ixrilix.android.ads.Gender;
import com.ixrilix.android.ads.MaterialType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

public class AdRequestTest extends AdTestBase {
	@Test
	public void requestCarriesTargetingAndTheAnswerFillsTheView() throws Exception {
		// Every targeting value is set before start, so the first request already carries them.
		AdManager.setGender(Gender.EFemale);
		AdManager.setPostalCode("100080");
		AdManager.setBirthday("20100101");
		AdManager.setAppName("ddKidsEng3");
		AdManager.setContentTargeting("kids");
		System.setProperty("http.agent", "Dalvik/2.1.0");
		// Robolectric's telephony shadow supplies the device id and the line number that the
		// request reads.
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setDeviceId("860000000000001");
		telephony.setLine1Number("13800000000");
		this.writeDebugFile("bannerAdSpaceId:banner", "colour:blue");
		AdController controller = this.start(false);
		waitFor(() -> this.messages.contains("17 Displayed Ad"));

		// The query is decoded twice before matching, because its parts arrive encoded twice.
		String query = URLDecoder.decode(URLDecoder.decode(this.server.queries.get(0), "utf-8"), "utf-8");
		// The last part fixes the comma-separated order: line number, device model and resolution,
		// followed by the remaining targeting fields.
		for (String part : new String[] { "sp=banner,", "muid=860000000000001", "an=ddKidsEng3", "ct=kids",
				"ua=Dalvik/2.1.0", "13800000000," + Build.MODEL + "," + AdManager.getResolution() + ",2,100080,20100101" }) {
			assertTrue(query, query.contains(part));
		}
		// clickUrl keeps the server's value exactly as sent.
		assertEquals(this.server.url() + "/click.htm", controller.clickUrl.toString());
		assertEquals(MaterialType.EAdPNG, controller.materialType);
	}

	@Test
	public void materialFormatGivesTheMaterialType() throws Exception {
		AdController controller = this.start(false);
		// This logger has log mode off, so readAdServerInfo can log without writing any files.
		controller.logger = new FileLogger();
		// Case does not matter, since "JPG" and "png" both map to a type, while "swf" falls back
		// to EAdNONE.
		String[] formats = { "txt", "JPG", "png", "gif", "swf" };
		MaterialType[] types = { MaterialType.EAdTXT, MaterialType.EAdJPG, MaterialType.EAdPNG,
				MaterialType.EAdGIF, MaterialType.EAdNONE };
		for (int i = 0; i < formats.length; i++) {
			// Each answer holds only materialFormat.
			String answer = "<ad><materialFormat>" + formats[i] + "</materialFormat></ad>";
			controller.readAdServerInfo(new ByteArrayInputStream(answer.getBytes()));
			assertEquals(types[i], controller.materialType);
		}
	}

	@Test
	public void fcParamsOfOneAnswerGoWithTheNextRequestUnlessTheyHaveASpace() throws Exception {
		this.writeDebugFile("bannerAdSpaceId:banner");
		AdController controller = this.start(false);
		// Waiting for each query before calling start again keeps the three requests in order.
		waitFor(() -> 1 == this.server.queries.size());
		AdManager.setAdspaceId("text");
		controller.start();
		waitFor(() -> 2 == this.server.queries.size());
		AdManager.setAdspaceId("banner");
		controller.start();
		waitFor(() -> 3 == this.server.queries.size());

		// The first request has no saved value, and the second carries banner1 from the banner
		// answer. The third is empty again after the text answer.
		assertTrue(this.server.queries.get(0).contains("&fc=&"));
		assertTrue(this.server.queries.get(1).contains("&fc=banner1&"));
		assertTrue(this.server.queries.get(2).contains("&fc=&"));

		waitFor(() -> 3 == this.count("17 Displayed Ad"));
		// closeUrl comes from the last answer.
		assertEquals(this.server.url() + "/close.htm", controller.closeUrl.toString());
	}

	@Test
	public void debugFileTurnsOnTheLogs() throws Exception {
		// The debug file alone turns logging on, because setUp set log mode off and nothing here
		// turns it on again.
		this.writeDebugFile("bannerAdSpaceId:banner");
		this.start(false);
		waitFor(() -> this.messages.contains("17 Displayed Ad"));

		File storage = Environment.getExternalStorageDirectory();
		// Log file names carry the ad space id: IxriLix_banner.txt holds the request lines and
		// IxriLixOutput_banner.txt holds the raw answers.
		assertTrue(Files.readString(new File(storage, "IxriLix_banner.txt").toPath())
				.contains("Request:" + this.server.url()));
		assertTrue(Files.readString(new File(storage, "IxriLixOutput_banner.txt").toPath())
				.contains("<fcParams>banner1</fcParams>"));
	}

	@Test
	public void withoutNetworkNorDebugFileTheListenerHearsOfTheFailureAndNothingIsLogged() throws Exception {
		// The ad space is set directly, with no debug file, so log mode stays off.
		AdManager.setAdspaceId("banner");
		// A null active network makes isNetworkAvailable return false, so the fetch fails before
		// any request is sent.
		shadowOf((ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		this.start(false);
		waitFor(() -> this.messages.stream().anyMatch(message -> message.startsWith("18 ")));

		assertTrue(this.server.queries.isEmpty());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "IxriLix_banner.txt").exists());
	}

	@Test
	public void answersThatCannotBeReadFailAndTheViewGoesOn() throws Exception {
		this.writeDebugFile("bannerAdSpaceId:plain");
		AdController controller = this.start(false);
		// The answer for the plain ad space does not parse as XML, and the listener hears the
		// parser's exception.
		waitFor(() -> this.messages.stream().anyMatch(message -> message.contains("XmlPullParserException")));

		AdManager.setAdspaceId("banner");
		controller.start();
		waitFor(() -> this.messages.contains("17 Displayed Ad"));

		// Once the server is stopped the next connection fails with ConnectException, yet the
		// fetch thread stays alive.
		this.server.stop();
		controller.start();
		waitFor(() -> this.messages.stream().anyMatch(message -> message.contains("ConnectException")));
		assertTrue(controller.fetchThread.isAlive());
	}
}
