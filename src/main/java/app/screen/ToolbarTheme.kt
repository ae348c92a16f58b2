package app.screen

/** The toolbar's look: its icons are tinted with iconColorRes. */
enum class ToolbarTheme(val iconColorRes: Int) {
    LIGHT(com.evrerex.oneleicaapp.R.color.toolbar_icon_light),
    DARK(com.evrerex.oneleicaapp.R.color.toolbar_icon_dark),
}
