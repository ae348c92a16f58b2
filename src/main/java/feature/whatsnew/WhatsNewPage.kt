package feature.whatsnew

/**
 * One page of the what's new screen.
 */
data class WhatsNewPage(val id: String)
