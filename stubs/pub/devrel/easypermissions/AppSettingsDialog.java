// Stand-in for the game's modified EasyPermissions library (stubs/): the dialog that sends the player to
// the app's page in the system settings, shown through the project's PermissionDialog.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obrovel.project.permissiondialog.dialog.PermissionDialog;

public class AppSettingsDialog {
	private final Activity mActivity;
	private String mTitle = "";
	private String mRationale = "";
	private String mPositiveButton = "设置";
	private String mNegativeButton = "取消";

	private AppSettingsDialog(Activity activity) {
		mActivity = activity;
	}

	public void show() {
		PermissionDialog.CreateAlert(mActivity, mRationale, mTitle, true).SetOkText(mPositiveButton)
				.SetCancelText(mNegativeButton).setCallbackListener(new PermissionDialog.OnCallbackListener() {
					@Override
					public void onCertainButtonClick() {
						// Settings open through startActivity, so no result comes back, unlike
						// EasyPermissions, which opens them with startActivityForResult.
						mActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", mActivity.getPackageName(), null)));
					}

					@Override
					public void onCancelButtonClick() {
					}
				}).show();
	}

	public static class Builder {
		private final AppSettingsDialog mDialog;

		public Builder(Activity activity) {
			mDialog = new AppSettingsDialog(activity);
		}

		public Builder setRationale(String rationale) {
			mDialog.mRationale = rationale;
			return this;
		}

		public Builder setTitle(String title) {
			mDialog.mTitle = title;
			return this;
		}

		public Builder setPositiveButton(String text) {
			mDialog.mPositiveButton = text;
			return this;
		}

		public Builder setNegativeButton(String text) {
			mDialog.mNegativeButton = text;
			return this;
		}

		public AppSettingsDialog build() {
			return mDialog;
		}
	}
}
