package qualara.remote

/** The self timer's countdown before a remote shot. */
enum class SelfTimerOption { TwoSeconds, TwelveSeconds }
