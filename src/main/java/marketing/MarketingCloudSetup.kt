package marketing

/**
 * The type under which the application looks up the marketing cloud's setup in Koin (app.session.ServiceLocator);
 * no module defines it yet.
 */
class MarketingCloudSetup
