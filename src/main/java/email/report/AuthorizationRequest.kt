package email.report

/** The report of a connection request; it carries no attachment. */
internal class AuthorizationRequest(meta: EmailMeta, footer: String) : EmailReport(meta, footer)
