package analytics

/**
 * The type under which the application looks up the analytics service in Koin (app.session.ServiceLocator);
 * no module defines it yet.
 */
class AnalyticsService
