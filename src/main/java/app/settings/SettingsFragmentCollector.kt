/*
 * Suspends while collecting the presenter's state into an EventCollector tied to this fragment.
 */
package app.settings

import app.camera.dispatch.EventCollector
import com.evrerex.oneleicaapp.settings.SettingsFragment

suspend fun SettingsFragment.collectSettingsState() {
    presenter.state.collect(EventCollector(6, this))
}
