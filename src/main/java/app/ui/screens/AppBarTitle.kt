package app.ui.screens

/**
 * An app bar's title; the plain one shows none.
 */
open class AppBarTitle
