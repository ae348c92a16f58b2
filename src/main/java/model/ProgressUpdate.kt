package model

/**
 * What a photo transfer from the camera reports: its progress as a fraction of 1. The start of a
 * transfer and the saved file are reported as their own kinds of update.
 */
open class ProgressUpdate(val progress: Float)
