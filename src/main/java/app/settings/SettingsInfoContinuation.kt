package app.settings

import email.report.EmailMeta

/** Supplies the metadata of a feedback e-mail when the report is built. */
internal fun interface SettingsInfoContinuation
{
    suspend operator fun invoke(): EmailMeta
}
