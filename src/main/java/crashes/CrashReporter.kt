package crashes

/**
 * The type under which the application looks up crash reporting in Koin (app.session.ServiceLocator);
 * no module defines it yet.
 */
class CrashReporter
