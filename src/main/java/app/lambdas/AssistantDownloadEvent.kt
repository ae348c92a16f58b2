package app.lambdas

/** An event the download assistant's screen still has to act on. */
interface AssistantDownloadEvent
