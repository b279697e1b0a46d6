// Stand-in for the Cocos2d-x engine's edit box dialog (stubs/): only the OK button text it is given.
package org.cocos2dx.lib;

public class Cocos2dxEditBoxDialog {
	private static String sButtonOKText = "OK";

	public static void setButtonOKText(String text) {
		sButtonOKText = text;
	}
}
