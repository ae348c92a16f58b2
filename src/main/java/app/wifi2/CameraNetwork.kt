/*
 * Wraps one Android Network; data-class equality defers to Network's own equals.
 */
package app.wifi2

import android.net.Network

data class CameraNetwork(val network: Network)
