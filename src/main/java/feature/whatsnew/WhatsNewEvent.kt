package feature.whatsnew

import android.content.Intent

/**
 * What the what's new screen asks its host to do.
 */
interface WhatsNewEvent {
    class YouTube(val intent: Intent) : WhatsNewEvent

    object Finish : WhatsNewEvent
}
