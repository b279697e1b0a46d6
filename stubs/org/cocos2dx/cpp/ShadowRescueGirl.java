// Stand-in for the game's C++ side (stubs/): a Robolectric shadow of RescueGirl's native methods. It
// prints each call as "game <- Name(args)" and keeps the calls in order for runs and tests to read.
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.selsarex.java.RescueGirl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric runs these bodies in place of RescueGirl's native methods, so no call reaches the
 * C++ game; IsGameLoginOK always gives false and GetActivityOpenTime always gives 0, whatever the
 * game's state.
 */
@Implements(RescueGirl.class)
public class ShadowRescueGirl extends ShadowActivity {
	public static final List<String> sCalls = new CopyOnWriteArrayList<>();

	private static void received(String call) {
		System.out.println("game <- " + call);
		sCalls.add(call);
	}

	@Implementation
	protected static boolean IsGameLoginOK() {
		received("IsGameLoginOK()");
		return false;
	}

	@Implementation
	protected static void purgeCachedData() {
		received("purgeCachedData()");
	}

	@Implementation
	protected static void SDKInitOK() {
		received("SDKInitOK()");
	}

	@Implementation
	protected static void SetPause(boolean fbPause) {
		received("SetPause(" + fbPause + ")");
	}

	@Implementation
	protected static void SetPerformanceLevel(int fiLevel) {
		received("SetPerformanceLevel(" + fiLevel + ")");
	}

	@Implementation
	protected static void SetValueByName(String fstrName, String fstrValue) {
		received("SetValueByName(" + fstrName + ", " + fstrValue + ")");
	}

	@Implementation
	protected static void OnLoginEnd(String fStrName, String fStrToken, String fstrMemberID, boolean fbAuto) {
		received("OnLoginEnd(" + fStrName + ", " + fStrToken + ", " + fstrMemberID + ", " + fbAuto + ")");
	}

	@Implementation
	protected static void SetGameReLogin() {
		received("SetGameReLogin()");
	}

	@Implementation
	protected static void SetNetType(int fiType) {
		received("SetNetType(" + fiType + ")");
	}

	@Implementation
	protected static int GetActivityOpenTime(int fiActivtyID) {
		received("GetActivityOpenTime(" + fiActivtyID + ")");
		return 0;
	}
}
