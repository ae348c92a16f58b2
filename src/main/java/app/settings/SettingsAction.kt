package app.settings

/** A one-shot action of the app settings screen, kept in SettingsUiState.events until handled. */
internal abstract class SettingsAction
