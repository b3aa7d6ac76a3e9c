/*
 * These are the states of a view's request cycle; FetchThread starts a fetch whenever the state is
 * not ENone.
 */
package com.ixrilix.android.ads;

public enum AdRequestState {
	ENone, EReceiveAd, ERefreshAd
}
