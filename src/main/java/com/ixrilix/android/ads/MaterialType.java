/*
 * Ad material kind; unknown formats such as swf give EAdNONE.
 */
package com.ixrilix.android.ads;

public enum MaterialType {
	EAdNONE, EAdTXT, EAdJPG, EAdPNG, EAdGIF
}
