package app.connection.ui

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * An alert about the camera connection; dismissListener is told when it goes away.
 */
class ConnectionDialog(context: Context, themeResId: Int) : AlertDialog(context, themeResId) {

    var dismissListener: DialogInterface.OnDismissListener? = null
        set(value) {
            field = value
            setOnDismissListener(value)
        }
}
