package feature.whatsnew

import app.sdk.SemanticVersion

/**
 * The installed app's version.
 */
class AppVersionInfo(val version: SemanticVersion)
