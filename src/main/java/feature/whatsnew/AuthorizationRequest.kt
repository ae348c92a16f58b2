package feature.whatsnew

import app.sdk.SemanticVersion

/**
 * The what's new pages that each app version brought, oldest version first.
 */
internal object AuthorizationRequest {
    val pagesByVersion: Map<SemanticVersion, List<WhatsNewPage>> = linkedMapOf(
        SemanticVersion(1, 0, 0) to listOf(WhatsNewPage("no_account_required")),
        SemanticVersion(2, 0, 0) to listOf(WhatsNewPage("no_personal_data_stored")),
    )
}
