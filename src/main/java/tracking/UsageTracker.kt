package tracking

/**
 * The type under which the application looks up usage tracking in Koin (app.session.ServiceLocator);
 * no module defines it yet.
 */
class UsageTracker
