// Stand-in for the Cocos2d-x engine's GL view (stubs/): a plain view in one colour where the game's
// scenes would be drawn.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(0xFF1F3A5F);
	}
}
