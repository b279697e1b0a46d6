// Stand-in for the game's modified EasyPermissions library (stubs/): the members the game calls, working on
// the framework's permission calls, with the project's PermissionDialog as the rationale dialog.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.obrovel.project.permissiondialog.dialog.PermissionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {
	public interface PermissionCallbacks {
		void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public interface RationaleCallbacks {
		void onRationaleAccepted(int requestCode);

		void onRationaleDenied(int requestCode);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermissions(PermissionRequest request) {
		Activity activity = request.mActivity;
		if (hasPermissions(activity, request.mPerms)) {
			if (activity instanceof PermissionCallbacks) {
				((PermissionCallbacks) activity).onPermissionsGranted(request.mRequestCode, Arrays.asList(request.mPerms));
			}
			return;
		}

		// The dialog shows for every request still lacking a permission; EasyPermissions shows a
		// rationale only where the system says one should be shown, and otherwise asks at once.
		PermissionDialog.CreatePermission(activity, request.mPermisionTip, true).SetDialogTitle(request.mTitle)
				.SetDialogDesc(request.mRationale).SetOkText(request.mPositiveButtonText)
				.SetCancelText(request.mNegativeButtonText).setCallbackListener(new PermissionDialog.OnCallbackListener() {
					@Override
					public void onCertainButtonClick() {
						if (activity instanceof RationaleCallbacks) {
							((RationaleCallbacks) activity).onRationaleAccepted(request.mRequestCode);
						}
						activity.requestPermissions(request.mPerms, request.mRequestCode);
					}

					@Override
					public void onCancelButtonClick() {
						if (activity instanceof RationaleCallbacks) {
							((RationaleCallbacks) activity).onRationaleDenied(request.mRequestCode);
						}
						if (activity instanceof PermissionCallbacks) {
							((PermissionCallbacks) activity).onPermissionsDenied(request.mRequestCode, Arrays.asList(request.mPerms));
						}
					}
				}).show();
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
		List<String> granted = new ArrayList<>();
		List<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			(grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
		}
		// Methods marked @AfterPermissionGranted are not run here, unlike EasyPermissions when all
		// permissions are granted.
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
		}
	}
}
