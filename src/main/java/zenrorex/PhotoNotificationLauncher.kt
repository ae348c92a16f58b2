/*
 * Places or refreshes the single notification bubble fragment and also acts as an event filter. As
 * a predicate it accepts only object-added events that carry a media object id. show looks the
 * fragment up by tag or creates one, then sets the callback or listener and the remaining time. It
 * then either adds the fragment with the bubble in its arguments or, if the fragment is already
 * added, swaps in the bubble and redraws.
 */
package zenrorex

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.tetheredpreview.IconBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.MediaBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.NoIconBubbleInfo
import io.reactivex.rxjava3.functions.Predicate
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType
import kotlin.time.Duration

interface PhotoNotificationLauncher : Predicate<Event> {

    /**
     * Tests whether the specified [event] is to be handled according to this predicate
     */
    override fun test(event: Event): Boolean =
        event.type == EventType.OBJECT_ADDED && event.mediaObjectId != null

    companion object {

        /**
         * Shared predicate instance that uses the default test.
         */
        val instance = object : PhotoNotificationLauncher {}

        fun show(
            fragmentManager: FragmentManager,
            containerId: Int,
            bubbleInfo: BubbleInfo,
            whichBubbleTag: String,
            remainingTime: Duration,
            modeListener: ((Any?) -> Any?)?,
            dismissCallback: (() -> Unit)?
        ) {
            // this is a singleton so there can be at most one instance in the fragment manager
            var fragment = fragmentManager.findFragmentByTag(
                FRAGMENT_TAG
            ) as? PhotoNotificationFragment ?: PhotoNotificationFragment()

            // Only the callback matching the bubble kind is set; the other one keeps any earlier
            // value on a reused fragment.
            when (whichBubbleTag) {
                KEY_NO_ICON_BUBBLE_INFO, KEY_ICON_BUBBLE_INFO -> with(fragment) {
                    this.dismissCallback = dismissCallback
                }
                KEY_MEDIA_BUBBLE_INFO -> with(fragment) {
                    this.modeListener = modeListener
                }
            }

            with(fragment) {
                this.remainingTime = remainingTime
                // A new fragment gets its bubble through arguments, which onCreate reads. The cast
                // must match the tag or it throws ClassCastException, and an unknown tag leaves
                // the bundle empty, which gives the default no-icon bubble.
                if (!this.isAdded) {
                    val bundle = Bundle()
                    when (whichBubbleTag) {
                        KEY_MEDIA_BUBBLE_INFO ->
                            bundle.putParcelable(KEY_MEDIA_BUBBLE_INFO, bubbleInfo as MediaBubbleInfo)
                        KEY_NO_ICON_BUBBLE_INFO ->
                            bundle.putParcelable(KEY_NO_ICON_BUBBLE_INFO, bubbleInfo as NoIconBubbleInfo)
                        KEY_ICON_BUBBLE_INFO ->
                            bundle.putParcelable(KEY_ICON_BUBBLE_INFO, bubbleInfo as IconBubbleInfo)
                    }
                    this.arguments = bundle
                    // Fades in on add and out on remove, with no pop animations.
                    fragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.fade_in_fast,
                            R.anim.fade_out_fast,
                            0,
                            0
                        )
                        .add(containerId, fragment, FRAGMENT_TAG)
                        .commitAllowingStateLoss()
                    return
                }

                // An already added fragment is updated in place, which restarts its timer with the
                // new remaining time.
                this.bubbleInfo = bubbleInfo
                updateUi()
            }
        }

        private const val FRAGMENT_TAG = "PhotoNotificationFragment"

        /**
         * These must match the fragment's own keys for onCreate to find the bubble.
         */
        private const val KEY_NO_ICON_BUBBLE_INFO = "no_icon_bubble_info"
        private const val KEY_ICON_BUBBLE_INFO = "icon_bubble_info"
        private const val KEY_MEDIA_BUBBLE_INFO = "media_bubble_info"

    }
}
