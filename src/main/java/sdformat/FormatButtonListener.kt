package sdformat

import android.view.View
import com.evrerex.oneleicaapp.settings.camera.format.FormatSDCardActivity

/** The outcome's button: kind 0 (done) closes the screen, kind 1 (retry) formats again. */
class FormatButtonListener(private val activity: FormatSDCardActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) activity.finish() else (activity.presenterHolder.presenter as FormatSdCardPresenter).format()
    }
}
