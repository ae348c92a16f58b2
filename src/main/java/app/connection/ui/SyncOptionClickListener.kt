package app.connection.ui

import android.view.View

/** A tap on one of the date-and-time step's options: [option] 0 synchronizes, 1 doesn't. */
class SyncOptionClickListener(private val view: SyncOptionView, private val option: Int) : View.OnClickListener {
  override fun onClick(clicked: View) {
    view.onSyncOptionSelected?.invoke(option == 0)
  }
}
