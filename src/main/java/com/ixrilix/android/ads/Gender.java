/*
 * Gender used for targeting; AdManager starts with EMale.
 */
package com.ixrilix.android.ads;

public enum Gender {
	EMale, EFemale
}
