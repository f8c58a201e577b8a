/*
 * Runs the button action of a permission prompt dialog. The app-settings mode opens this app's
 * system settings page. Every other mode asks the user for a Google account. From Android O on it
 * does this through the account chooser intent, and before O through a GET_ACCOUNTS runtime
 * permission request.
 */
package unnamed

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.os.Build
import androidx.core.app.ActivityCompat
import com.quavovo.hsing.dialog.GTDialogInterface
import com.quavovo.hsing.utils.ActivityUtil
import com.quavovo.hsing.views.RcDialog

class PermissionDialogListener(private val activity: Activity, private val mode: Int) :
    GTDialogInterface.OnClickListener {
    public override fun onButtonClick(dialog: RcDialog, which: Int) {
        when (mode) {
            // Both account paths use request code 1, so the activity's result and permission
            // callbacks must handle that code.
            MODE_ACCOUNT -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startActivityForResult(
                        AccountManager.newChooseAccountIntent(null, null,
                                arrayOf("com.google"), null, null, null, null), 1)
            } else {
                ActivityCompat.requestPermissions(activity,
                        arrayOf(Manifest.permission.GET_ACCOUNTS), 1)
            }
            MODE_APP_SETTINGS -> {
                ActivityUtil.openAppSettings(activity.applicationContext, activity.packageName)
            }
            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startActivityForResult(
                        AccountManager.newChooseAccountIntent(null, null,
                                arrayOf("com.google"), null, null, null, null), 1)
            } else {
                ActivityCompat.requestPermissions(activity,
                        arrayOf(Manifest.permission.GET_ACCOUNTS), 1)
            }
        }
    }

    companion object {

        private val MODE_ACCOUNT: Int = 0
        private val MODE_APP_SETTINGS: Int = 1
    }
}
