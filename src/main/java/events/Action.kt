package events

/** An event that the firmware update view model sends to its screen. */
interface Action
