package app.analytics

/** The app's analytics, as the galleries name it. */
typealias Analytics = analytics4.AnalyticsTracker
