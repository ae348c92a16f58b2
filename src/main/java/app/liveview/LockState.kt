package app.liveview

/**
 * Whether the live view's controls take input: unlocked while frames arrive, covered by a black or
 * white placeholder while live view is paused or stopping, and locked while a self-timer runs.
 */
enum class LockState {
    UNLOCKED,
    BLACK_PLACEHOLDER,
    WHITE_PLACEHOLDER,
    SELF_TIMER_MODE,
}
