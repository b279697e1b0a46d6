// Stand-in for the game's modified EasyPermissions library (stubs/): a permission request and its texts.
package pub.devrel.easypermissions;

import android.app.Activity;

public final class PermissionRequest {
	final Activity mActivity;
	final int mRequestCode;
	final String[] mPerms;
	String mTitle = "";
	String mRationale = "";
	String mPositiveButtonText = "确定";
	String mNegativeButtonText = "取消";
	int[] mPermisionTip = new int[0];

	private PermissionRequest(Activity activity, int requestCode, String... perms) {
		mActivity = activity;
		mRequestCode = requestCode;
		mPerms = perms;
	}

	public static final class Builder {
		private final PermissionRequest mRequest;

		public Builder(Activity activity, int requestCode, String... perms) {
			mRequest = new PermissionRequest(activity, requestCode, perms);
		}

		public Builder setNegativeButtonText(String text) {
			mRequest.mNegativeButtonText = text;
			return this;
		}

		public Builder setPositiveButtonText(String text) {
			mRequest.mPositiveButtonText = text;
			return this;
		}

		public Builder setRationale(String rationale) {
			mRequest.mRationale = rationale;
			return this;
		}

		public Builder setTitle(String title) {
			mRequest.mTitle = title;
			return this;
		}

		// PermissionDialog 的权限类型，每种一行说明
		public Builder setPermisionTip(int[] tips) {
			mRequest.mPermisionTip = tips;
			return this;
		}

		public PermissionRequest build() {
			return mRequest;
		}
	}
}
