/*
 * A settings action that carries an email report to send.
 */
package app.settings

import email.report.EmailReport

internal data class SendEmail(val email: EmailReport) : SettingsAction()
