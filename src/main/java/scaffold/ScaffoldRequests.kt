package scaffold

import android.graphics.Rect
import app.scaffold.SheetState
import app.splash.LaunchType

/**
 * Back was pressed on the home screen.
 */
object PrimaryBackState : SheetState

/**
 * The intro has ended; the home screen's content follows.
 */
data class InvalidState(val launchType: LaunchType) : SheetState

/**
 * The part of the screen, in pixels, that the system bars leave to the content.
 */
data class SafeAreaState(val area: Rect) : SheetState
