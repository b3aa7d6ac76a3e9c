/*
 * Parses an XML answer whose root is ad into a map from element name to trimmed text, then copies
 * those texts into the caller's buffers by their position in NAMES. parse must run before
 * readValues. Each parse clears the map, so readValues sees only the latest answer. Elements whose
 * names are not in NAMES stay in the map but are never read.
 */
package com.ixrilix.android.ads;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// reads the ad server's answer: <ad> with one element a value
public class AdServerParser {
	// the elements, in the order that readValues fills its buffers
	private static final String[] NAMES = { "serverCode", "materialFormat",
			"clickUrl", "clickParam", "impressionUrl", "impressionParam",
			"fcParams", "adTemplate", "closeUrl", "reportUrl", "adTitle",
			"imageUrl", "imageParam", "textContent", "linkParam",
			"actionParam", "expireParam", "refreshParam", "sizeParam",
			"widthParam", "heightParam", "backgroundParam", "titleParam",
			"fullScreenImageUrl", "fullScreenParam", "videoParam",
			"videoUrlParam", "videoUrl", "extraParamE", "extraParamF",
			"extraParamG" };

	private final HashMap<String, String> values = new HashMap<String, String>();
	private FileLogger logger = null;

	public void setLogger(FileLogger logger) {
		this.logger = logger;
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "ad");

		this.values.clear();
		// nextTag skips whitespace and returns the end tag of ad, which ends the loop; nextText
		// throws if an element holds nested tags.
		while (XmlPullParser.START_TAG == parser.nextTag()) {
			String name = parser.getName();
			String value = parser.nextText().trim();
			// A repeated element overwrites the earlier value.
			this.values.put(name, value);
			this.logger.log(Utils.concatString(name, "=", value));
		}
	}

	public void readValues(StringBuffer... buffers) {
		// Buffer i gets NAMES[i], and a missing element leaves its buffer untouched. Values are
		// appended, so a buffer that was not emptied first keeps its old text. Passing more than
		// 31 buffers throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < buffers.length; i++) {
			String value = this.values.get(NAMES[i]);
			if (null != value) {
				buffers[i].append(value);
			}
		}
	}
}
