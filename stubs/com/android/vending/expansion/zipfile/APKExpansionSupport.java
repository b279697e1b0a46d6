// Stand-in for Google Play's APK expansion zip library (stubs/): only the read-SD flag the game sets.
package com.android.vending.expansion.zipfile;

public class APKExpansionSupport {
	public static boolean m_bCanReadSD = true;
}
