/*
 * Lets native code bind a socket, given by its raw file descriptor, to an Android Network set from
 * outside; binding is skipped while no network is set.
 */
package net.grandcentrix.leicasdk.internal.connection

import android.content.Context
import android.net.Network
import android.os.ParcelFileDescriptor

import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.SocketUtils

/**
 * Socket utility methods.
 */
class SocketUtilsImpl(context: Context) : SocketUtils() {

  private val tag = SocketUtilsImpl::class.java.simpleName

  // wifi network that sockets are bound to when bindSocketToWifi is called
  var wifiNetwork: Network? = null

  override fun bindSocketToWifi(nativeFileDescriptor: Int) {
    val network = wifiNetwork
    if (network == null) {
      OLSLog.w(tag, "no wifi network to bind to")
      return
    }
    // fromFd works on a duplicate of the descriptor, so closing it through use leaves the native
    // socket open; any failure is only logged.
    try {
      ParcelFileDescriptor
          .fromFd(nativeFileDescriptor)
          .use { pfd -> network.bindSocket(pfd.fileDescriptor) }
    } catch (e: Exception) {
      OLSLog.d(tag, "failed binding to network " + wifiNetwork)
      e.printStackTrace()
    }
  }
}
