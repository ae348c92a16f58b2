package installation

/**
 * The type under which the application looks up the installation report in Koin (app.session.ServiceLocator);
 * no module defines it yet.
 */
class InstallationReporter
