package tracking

/** The tracker that the sign-in gate is handed; the gate keeps none of it. */
interface Tracker
