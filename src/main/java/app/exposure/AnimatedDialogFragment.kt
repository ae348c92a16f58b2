/*
 * Dialog fragment that inflates a layout holding a Lottie animation and a text view, then fills
 * the text from the string resource given at construction. It also sets the dialog window to a
 * transparent background. Both views are required; if either is missing, onCreateView throws an
 * exception naming the missing view's resource.
 */
package app.exposure

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import app.camera.util.ViewFinder

class AnimatedDialogFragment(val textResId: Int) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent, and its root, cast to ConstraintLayout, is
        // returned as the fragment's view.
        val view: View = inflater.inflate(R.layout.fragment_animated_dialog, null, false);
        // Tracks which lookup is in progress so the exception at the end names the first view that
        // was not found.
        var missingViewId = R.id.pleaseWaitAnimation;
        val pleaseWaitAnimation = ViewFinder.findChildView(view, R.id.pleaseWaitAnimation) as LottieAnimationView?;
        if (pleaseWaitAnimation != null) {
            missingViewId = R.id.pleaseWaitText;
            val pleaseWaitText = ViewFinder.findChildView(view, R.id.pleaseWaitText) as TextView?;
            if (pleaseWaitText != null) {
                val constraintLayout = view as ConstraintLayout;
                pleaseWaitText.text = getString(textResId);

                // The dialog can be dismissed with back but not by touching outside it. The
                // transparent window background leaves only the layout's own drawing visible.
                dialog?.let {
                    it.setCancelable(true);
                    it.setCanceledOnTouchOutside(false);
                    it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
                }
                return constraintLayout;
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingViewId));
    }
}
