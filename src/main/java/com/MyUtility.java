/*
 * Hands a task to the Cocos2dx GL thread; the current Cocos2dx context must be a Cocos2dxActivity,
 * or the cast throws before anything is queued.
 */
package com;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyUtility {
	// 把任务交给游戏的 GL 线程执行
	public static void RunOnGLThread(Runnable task) {
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(task);
	}
}
