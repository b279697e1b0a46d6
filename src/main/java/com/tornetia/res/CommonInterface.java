package com.tornetia.res;

// 由游戏的 Activity 实现，CommonFunction 通过它回调
public interface CommonInterface {
	void ForceClose(String fstrMessage);

	void onGetRecordWords(String fstrWords);
}
