/*
 * At process start, hands the application and its icon resource to CommonFunction, before any
 * activity is created.
 */
package org.selsarex.java;

import android.app.Application;

import com.mx.nswj.R;
import com.tornetia.res.CommonFunction;

public class RescueGirlApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// 权限说明表与本地提醒的图标
		CommonFunction.InitOnApplication(this, R.drawable.icon);
	}
}
