/*
 * Base for ad views that fetch ad descriptions from a server and keep the parsed values in
 * reusable StringBuffer fields. start() reads an optional debug file that can override the test
 * URL and ad space ids, gathers device identifiers, opens a FileLogger and launches a FetchThread
 * and a ResponseThread, each given this view. stop() flags both threads to end and closes the log
 * files. readAdServerInfo parses a server reply into the buffers, maps the material format to a
 * MaterialType and passes the FC string to onFcParamsLoaded. The two URL builders combine the
 * stored identifiers with AdManager settings, and sendMessage posts work to the Handler whose
 * callback a subclass implements.
 */
package com.ixrilix.android.ads.tasks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixrilix.android.ads.AdConfig;
import com.ixrilix.android.ads.AdListener;
import com.ixrilix.android.ads.AdManager;
import com.ixrilix.android.ads.AdNetworkMonitor;
import com.ixrilix.android.ads.AdRequestState;
import com.ixrilix.android.ads.AdServerParser;
import com.ixrilix.android.ads.FileLogger;
import com.ixrilix.android.ads.Gender;
import com.ixrilix.android.ads.LoadStatus;
import com.ixrilix.android.ads.MaterialType;
import com.ixrilix.android.ads.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParserException;

public abstract class AdBaseView implements Handler.Callback {
	protected Context context;

	/**
	 * Static, so one listener is shared by every instance, and setListener replaces it for all of
	 * them.
	 */
	protected static AdListener listener = null;

	protected FetchThread fetchThread;
	protected ResponseThread responseThread;
	protected FileLogger logger;

	/**
	 * start() sets this back to EReceiveAd both on a first start and on a repeat call while
	 * already started.
	 */
	protected AdRequestState state = AdRequestState.EReceiveAd;
	protected MaterialType materialType = MaterialType.EAdNONE;

	/**
	 * AdServerParser.readValues fills these buffers in place, and resetBuffers clears them before
	 * each fill, so the same objects are reused from one ad to the next.
	 */
	protected StringBuffer serverCode = new StringBuffer();
	protected StringBuffer materialFormat = new StringBuffer();
	protected StringBuffer clickUrl = new StringBuffer();
	protected StringBuffer clickParam = new StringBuffer();
	protected StringBuffer impressionUrl = new StringBuffer();
	protected StringBuffer impressionParam = new StringBuffer();
	protected StringBuffer fcParams = new StringBuffer();
	protected StringBuffer adTemplate = new StringBuffer();
	protected StringBuffer closeUrl = new StringBuffer();
	protected StringBuffer reportUrl = new StringBuffer();
	protected StringBuffer adTitle = new StringBuffer();
	
	protected StringBuffer imageUrl = new StringBuffer();
	protected StringBuffer imageParam = new StringBuffer();
	protected StringBuffer textContent = new StringBuffer();
	protected StringBuffer linkParam = new StringBuffer();
	protected StringBuffer actionParam = new StringBuffer();
	protected StringBuffer expireParam = new StringBuffer();
	protected StringBuffer refreshParam = new StringBuffer();
	protected StringBuffer sizeParam = new StringBuffer();
	protected StringBuffer widthParam = new StringBuffer();
	protected StringBuffer heightParam = new StringBuffer();
	protected StringBuffer backgroundParam = new StringBuffer();
	protected StringBuffer titleParam = new StringBuffer();
	protected StringBuffer fullScreenImageUrl = new StringBuffer();
	protected StringBuffer fullScreenParam = new StringBuffer();
	protected StringBuffer videoParam = new StringBuffer();
	protected StringBuffer videoUrlParam = new StringBuffer();
	protected StringBuffer videoUrl = new StringBuffer();
	protected StringBuffer extraParamE = new StringBuffer();
	protected StringBuffer extraParamF = new StringBuffer();
	protected StringBuffer extraParamG = new StringBuffer();

	/**
	 * A second start() while started is true only resets state and does not relaunch the threads.
	 */
	protected boolean started = false;
	protected boolean stopped = false;

	/**
	 * Filled in start(); each keeps its earlier contents when the platform returns null for it.
	 */
	protected StringBuffer imei = new StringBuffer();
	protected StringBuffer deviceModel = new StringBuffer();
	protected StringBuffer phoneNumber = new StringBuffer();

	protected StringBuffer adSpaceId = new StringBuffer();

	/**
	 * These two flags are cleared by start() on a fresh start and by stop(); the three queues are
	 * emptied by resetBuffers on every parse.
	 */
	protected boolean fetchFailed = false;
	protected boolean requestPending = false;
	protected LinkedList pendingQueue = new LinkedList();
	protected LinkedList retryQueue = new LinkedList();
	protected LinkedList extraQueue = new LinkedList();

	protected Handler handler;

	protected LoadStatus loadStatus = LoadStatus.EIdle;

	protected AdNetworkMonitor networkMonitor = null;

	/**
	 * new Handler(this) binds to the calling thread's Looper, so the constructor must run on a
	 * thread that has one; messages then reach this object's handleMessage.
	 */
	public AdBaseView(Context context) {
		super();

		this.context = context;
		this.networkMonitor = new AdNetworkMonitor(context);
		this.handler = new Handler(this);
	}

	public static void setListener(AdListener listener) {
		AdBaseView.listener = listener;
	}

	/**
	 * Builds a Message with the given code and payload and queues it, so it can be called from
	 * worker threads while handling happens on the handler's thread.
	 */
	protected final void sendMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;

		this.handler.sendMessage(msg);
	}

	protected final void setLoadStatus(LoadStatus status) {
		this.loadStatus = status;
	}

	/**
	 * These do nothing here; a subclass overrides them to act on the given ResponseThread or
	 * FetchThread.
	 */
	public void onLoadFinished(ResponseThread response) {

	}

	public void onRequestFinished(FetchThread fetch) {

	}

	protected final void setState(AdRequestState newState) {
		this.state = newState;
	}

	/**
	 * The whole stream is parsed before resetBuffers runs, so a parse exception leaves the
	 * previous ad's values and queues intact.
	 */
	protected final void readAdServerInfo(InputStream inStream)
			throws IOException, XmlPullParserException {
		this.logger.log("++ readAdserverInfo");

		AdServerParser parser = new AdServerParser();
		parser.setLogger(this.logger);
		parser.parse(inStream);

		this.resetBuffers();

		parser.readValues(this.serverCode, this.materialFormat, this.clickUrl,
				this.clickParam, this.impressionUrl, this.impressionParam,
				this.fcParams, this.adTemplate, this.closeUrl, this.reportUrl,
				this.adTitle, this.imageUrl, this.imageParam, this.textContent,
				this.linkParam, this.actionParam, this.expireParam,
				this.refreshParam, this.sizeParam, this.widthParam,
				this.heightParam, this.backgroundParam, this.titleParam,
				this.fullScreenImageUrl, this.fullScreenParam,
				this.videoParam, this.videoUrlParam, this.videoUrl,
				this.extraParamE, this.extraParamF, this.extraParamG);

		// The format check ignores case, so "JPG" and "jpg" both give EAdJPG; any value other than
		// txt, jpg, png or gif gives EAdNONE.
		if (0 == materialFormat.toString().compareToIgnoreCase("txt")) {
			this.materialType = MaterialType.EAdTXT;
		} else if (0 == materialFormat.toString().compareToIgnoreCase("jpg")) {
			this.materialType = MaterialType.EAdJPG;
		} else if (0 == materialFormat.toString().compareToIgnoreCase("png")) {
			this.materialType = MaterialType.EAdPNG;
		} else if (0 == materialFormat.toString().compareToIgnoreCase("gif")) {
			this.materialType = MaterialType.EAdGIF;
		} else {
			this.materialType = MaterialType.EAdNONE;
		}

		// inform new FC params
		this.onFcParamsLoaded(this.fcParams.toString());

		this.logger.log(Utils.concatString(this.materialFormat, " : "));

		this.logger
				.log(Utils.concatString("ImpUrl:", this.impressionUrl.toString()));
		this.logger.log(Utils.concatString("ClkUrl:", this.clickUrl.toString()));
		this.logger.log(Utils.concatString("FC:", this.fcParams.toString()));

		this.logger.log(Utils.concatString("FullScreenImgAddr:",
				this.fullScreenImageUrl.toString()));

		this.logger.log(Utils.concatString("VideoAddr:", this.videoUrl
				.toString()));

		// The image address is logged only for jpg, png or gif material.
		if ((MaterialType.EAdTXT != this.materialType)
				&& (MaterialType.EAdNONE != this.materialType)) {
			this.logger
					.log(Utils.concatString("ImgAddr:", this.imageUrl.toString()));
		}

		this.logger.log("-- readAdserverInfo");

	}

	/**
	 * Writes the string to an app-private file, and MODE_PRIVATE replaces any earlier content.
	 * Write failures are only logged; the writer and stream are closed in finally, and errors
	 * while closing are ignored.
	 */
	protected final void saveFcParams(String fcParam, String filename) {
		this.logger.log(Utils.concatString("saveFcParams : ", fcParam));

		FileOutputStream out = null;
		OutputStreamWriter writer = null;

		try {
			out = this.context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			writer.write(fcParam);
			writer.flush();
		} catch (Exception e) {
			this.logger.log(Utils.concatString(
					"Exceptions in saveFcParams, err = ", e.toString()));
		} finally {
			try {
				if (null != writer) {
					writer.close();
				}

				if (null != out) {
					out.close();
				}
			} catch (IOException e) {

			}
		}
	}

	protected void onFcParamsLoaded(String fcParams) {

	}

	/**
	 * Sizes a char buffer from the file's byte length, reads once and builds a String from the
	 * whole buffer. Any exception, such as a missing file, is logged and the method returns null.
	 */
	protected final String loadFcParams(String filename) {
		String result = null;

		FileInputStream inStream = null;
		InputStreamReader reader = null;

		try {
			File file = this.context.getFileStreamPath(filename);
			char[] inputBuffer = new char[(int) file.length()];

			inStream = this.context.openFileInput(filename);
			reader = new InputStreamReader(inStream);
			reader.read(inputBuffer);

			result = new String(inputBuffer);

		} catch (Exception e) {
			this.logger.log(Utils.concatString(
					"Exceptions in getFcParams 1, err = ", e.toString()));
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}

				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				this.logger.log(Utils.concatString(
						"Exceptions in getFcParams 2, err = ", e.toString()));
			}
		}

		return result;
	}

	/**
	 * Called in start() and before each URL is built, so an id changed with
	 * AdManager.setAdspaceId, as AdRefreshTimerTask does, is used by the next request.
	 */
	protected void updateAdSpaceId() {
		this.adSpaceId.setLength(0);
		this.adSpaceId.append(AdManager.getAdspaceId());
	}

	/**
	 * Returns an empty FC value by default; a subclass overrides it to supply what goes into the
	 * fc= parameter.
	 */
	protected String getFcParamValue() {
		return "";
	}

	/**
	 * Runs at garbage collection; logger stays null until start() has run, hence the check.
	 */
	protected void finalize() {
		if (null != this.logger) {
			this.logger.closeLogFile();
			this.logger.closeOutputFile();
		}
	}

	/**
	 * Clears every parsed buffer and also the three queues, so items still queued from the
	 * previous ad are dropped when a new reply is read.
	 */
	protected void resetBuffers() {
		this.serverCode.setLength(0);
		this.materialFormat.setLength(0);
		this.imageUrl.setLength(0);
		this.clickUrl.setLength(0);
		this.clickParam.setLength(0);
		this.impressionUrl.setLength(0);
		this.impressionParam.setLength(0);
		this.fcParams.setLength(0);
		this.adTemplate.setLength(0);
		this.closeUrl.setLength(0);
		this.reportUrl.setLength(0);
		this.imageParam.setLength(0);
		this.adTitle.setLength(0);
		this.pendingQueue.clear();
		this.retryQueue.clear();
		this.extraQueue.clear();
		this.textContent.setLength(0);
		this.linkParam.setLength(0);
		this.actionParam.setLength(0);
		this.expireParam.setLength(0);
		this.refreshParam.setLength(0);
		this.sizeParam.setLength(0);
		this.widthParam.setLength(0);
		this.heightParam.setLength(0);
		this.backgroundParam.setLength(0);
		this.titleParam.setLength(0);
		this.fullScreenImageUrl.setLength(0);
		this.fullScreenParam.setLength(0);
		this.videoParam.setLength(0);
		this.videoUrlParam.setLength(0);
		this.videoUrl.setLength(0);
		this.extraParamE.setLength(0);
		this.extraParamF.setLength(0);
		this.extraParamG.setLength(0);

	}

	/**
	 * Builds the "&ma=" parameter from eight comma-separated values: a fixed literal, "Android "
	 * plus the OS release, phone number, model, resolution, gender code, postal code and birthday.
	 * Each value is URL-encoded, then the joined list is encoded again. On any exception the error
	 * is logged and an empty string is returned, so the URL is built without it.
	 */
	protected final String buildMaParams() {
		String params = "";

		try {
			StringBuffer osVersion = new StringBuffer();

			osVersion.append("Android ");
			osVersion.append(Build.VERSION.RELEASE);

			String maParams = String.format(
					"%s,%s,%s,%s,%s,%s,%s,%s",
					URLEncoder.encode("2.3.6", "utf-8"),
					URLEncoder.encode(osVersion.toString(), "utf-8"),
					URLEncoder.encode(this.phoneNumber.toString(), "utf-8"),
					URLEncoder.encode(this.deviceModel.toString(), "utf-8"),
					URLEncoder.encode(AdManager.getResolution(), "utf-8"),
					(AdManager.getGender() == Gender.EFemale) ? "2" : "1",
					URLEncoder.encode(AdManager.getPostalCode(), "utf-8"),
					URLEncoder.encode(AdManager.getBirthday(), "utf-8"));

			// The second encoding escapes the commas as %2C and the first pass's escapes again.
			// For example, "Android 4.0" first becomes "Android+4.0" and then "Android%2B4.0".
			params = Utils
					.concatString("&ma=", URLEncoder.encode(maParams, "utf-8"));

		} catch (Exception e) {
			String error = Utils.concatString(
					"Failed to getMaParams, err = ", e.toString());

			this.logger.log(error);
			Log.e("IxriLixError", error);
		}

		return params;
	}

	/**
	 * Any FC value containing a space is replaced with an empty one. The ad space id is refreshed
	 * before it fills sp, cb takes a new Utils.GetRandomNumber() on each call, and the ma
	 * parameter is appended last.
	 */
	protected final String buildAdUrl() throws UnsupportedEncodingException {
		String fcParam = this.getFcParamValue();

		if ((null != fcParam) && (-1 != fcParam.indexOf(" "))) {
			fcParam = "";
		}

		this.logger.log(Utils.concatString("FC:", fcParam));

		// update the value when building Url
		this.updateAdSpaceId();

		String url = Utils.concatString(String.format(
				"https://adserver.example/a.htm?pv=1&sp=%s,0,0,0,0,1,1,10&ec=utf-8&cb=%d&fc=%s&ts=1262152690.23&stt=4&mpid=100&muid=%s&g=4&an=%s&ct=%s&ua=%s&bn=%s&pad=0",
				this.adSpaceId,
				Utils.GetRandomNumber(),
				fcParam,
				URLEncoder.encode(this.imei.toString(), "utf-8"),
				URLEncoder.encode(AdManager.getAppName(), "utf-8"),
				URLEncoder.encode(AdManager.getContentTargeting(),
						"utf-8"),
				URLEncoder
						.encode(AdManager.getPhoneUA(), "utf-8"),
				URLEncoder.encode(Build.BRAND, "utf-8")), buildMaParams());
		return url;
	}

	/**
	 * Follows the same steps as buildAdUrl, but the format comes from AdConfig.testUrlFormat,
	 * which start() can set from the debug file. The IMEI is inserted without URL encoding.
	 */
	protected final String buildAdUrlFromTemplate()
			throws UnsupportedEncodingException {
		String fcParam = this.getFcParamValue();

		if ((null != fcParam) && (-1 != fcParam.indexOf(" "))) {
			fcParam = "";
		}

		this.logger.log(Utils.concatString("FC:", fcParam));

		// update the value when building Url
		this.updateAdSpaceId();

		String url = Utils.concatString(String.format(
				AdConfig.testUrlFormat,
				this.adSpaceId,
				Utils.GetRandomNumber(),
				fcParam,
				this.imei.toString(),
				URLEncoder.encode(AdManager.getAppName(), "utf-8"),
				URLEncoder.encode(AdManager.getContentTargeting(),
						"utf-8"),
				URLEncoder
						.encode(AdManager.getPhoneUA(), "utf-8"),
				URLEncoder.encode(Build.BRAND, "utf-8")), buildMaParams());
		return url;
	}

	/**
	 * A repeat call while started only resets state to EReceiveAd; the threads and logger are left
	 * as they are.
	 */
	public final void start() {
		if (this.started) {
			this.state = AdRequestState.EReceiveAd;
		} else {
			this.stopped = false;
			this.fetchFailed = false;
			this.requestPending = false;

			// If the debug file exists, debug and log mode are turned on. Each line is read as
			// key:value, split at the first colon after carriage returns are removed. For example,
			// "bannerAdSpaceId: abc " sets the banner id to "abc". Unknown keys and lines without
			// a colon are skipped, and read errors are swallowed.
			File file = new File(AdConfig.debugFilePath);
			if (file.exists()) {
				AdManager.setDebugMode(true);
				AdManager.setLogMode(true);
				FileInputStream inStream = null;
				InputStreamReader reader = null;

				try {
					inStream = new FileInputStream(file);
					reader = new InputStreamReader(inStream);

					char[] inputBuffer = new char[(int) file.length()];
					reader.read(inputBuffer);

					String content = new String(inputBuffer);
					String[] param = content.replace("\r", "").split("\n");
					for (int i = 0; i < param.length; i++) {
						String str = param[i];
						int idx = str.indexOf(':');
						// Once indexOf finds a colon, idx < length always holds, so only a missing
						// colon skips a line; the value is empty when the colon comes last.
						if ((idx >= 0) && (idx < str.length())) {
							String key = str.substring(0, idx);
							String value = str.substring(idx + 1);

							if (key.equals("testurl")) {
								// deal with the test url
								AdConfig.testUrlFormat = Utils
										.concatString(
												value.trim(),
												"/a.htm?pv=1&sp=%s,0,0,0,0,1,1,10&ec=utf-8&cb=%d&fc=%s&ts=1262152690.23&stt=4&mpid=100&muid=%s&g=4&an=%s&ct=%s&ua=%s&bn=%s&pad=0");
							} else if (key.equals("bannerAdSpaceId")) {
								AdManager.setAdspaceId(value.trim());
							} else if (key.equals("shrinkFSAdSpaceId")) {
								AdManager.setShrinkFSAdspaceId(value.trim());
							} else if (key.equals("videoPreAdSpaceId")) {
								AdManager.setVideoAdspaceId(value.trim());
							} else if (key.equals("fullScreenAdSpaceId")) {
								AdManager.setFullScreenAdspaceId(value.trim());
							}
						}
					}

				} catch (FileNotFoundException e) {

				} catch (IOException e) {

				}
			}

			TelephonyManager telManager = (TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String muid = Utils.getIMEI(this.context);
			String lineNumber = telManager.getLine1Number();

			if (null != muid) {
				this.imei.setLength(0);
				this.imei.append(muid);
			}

			if (null != lineNumber) {
				this.phoneNumber.setLength(0);
				this.phoneNumber.append(lineNumber);
			}

			// make sure the adSpaceID is updated before using it
			this.updateAdSpaceId();

			// Spaces in the model become %20 here, before buildMaParams URL-encodes the model
			// again.
			this.deviceModel.setLength(0);
			this.deviceModel.append(Build.MODEL.replaceAll(" ", "%20"));

			// The ad space id is part of both file names; for example, id "abc" gives
			// IxriLix_abc.txt and IxriLixOutput_abc.txt.
			this.logger = new FileLogger();
			this.logger.setLogFile(Utils.concatString("IxriLix_", this.adSpaceId,
					".txt"));

			this.logger.setOutputFile(Utils.concatString("IxriLixOutput_",
					this.adSpaceId, ".txt"));

			this.networkMonitor.setLogger(this.logger);

			this.state = AdRequestState.EReceiveAd;

			fetchThread = new FetchThread(this);
			fetchThread.start();

			responseThread = new ResponseThread(this);
			responseThread.start();

			this.started = true;
		}
	}

	/**
	 * The threads are only flagged with stopRequested and their references dropped; they are not
	 * joined or interrupted. Any exception during shutdown is swallowed.
	 */
	public void stop() {
		stopped = true;
		started = false;
		fetchFailed = false;
		requestPending = false;

		try {
			// Only live threads have their references cleared; a thread that has already ended
			// keeps its reference.
			if ((null != fetchThread) && fetchThread.isAlive()) {
				fetchThread.stopRequested = true;
				fetchThread = null;
			}

			if ((null != responseThread) && responseThread.isAlive()) {
				responseThread.stopRequested = true;
				responseThread = null;
			}

			if (null != this.logger) {
				this.logger.closeLogFile();
				this.logger.closeOutputFile();
			}
		} catch (Exception e) {

		}
	}
}
