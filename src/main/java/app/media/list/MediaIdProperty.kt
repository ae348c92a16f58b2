/*
 * Gives a property reference that reads the id of a LocalMetaData.
 */
package app.media.list

import app.camera.metadata.LocalMetaData

val MediaObjectId = LocalMetaData::id
