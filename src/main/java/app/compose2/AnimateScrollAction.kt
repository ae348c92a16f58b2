/*
 * Captures a state and index, and when invoked suspends on ShutterButton2.scrollToPage with them.
 */
package app.compose2

import app.camera.util.ShutterButton2
import i0.x_2

class AnimateScrollAction(private val state: x_2, private val index: Int) {
    suspend operator fun invoke() {
        return ShutterButton2.scrollToPage(state, index)
    }
}
