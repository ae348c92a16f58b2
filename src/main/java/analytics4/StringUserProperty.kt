/*
 * Stores a single string value under a name as a user property, with value equality from the data
 * class.
 */
package analytics4

import app.camera.util.UserProperty

data class StringUserProperty(val name: String, val value: String) : UserProperty()
