/*
 * Download state that ResponseThread sets around each material download.
 */
package com.ixrilix.android.ads;

public enum LoadStatus {
	EIdle, ELoading
}
