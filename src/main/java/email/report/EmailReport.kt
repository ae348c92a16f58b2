package email.report

/** A feedback e-mail: the metadata it was built from and the footer below the user's text. */
internal open class EmailReport(val meta: EmailMeta, val footer: String)
