package app.ui.main

/**
 * The camera's remote control as a detail screen sees it; the phone's media have none.
 */
interface CtsModeCameraController
