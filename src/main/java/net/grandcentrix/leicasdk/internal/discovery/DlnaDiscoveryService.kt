package net.grandcentrix.leicasdk.internal.discovery

import Ad.g_2
import Ad.x_2

import Jd.D_2
import Jd.y_2

import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.libleica.DiscoveryCallback
import net.grandcentrix.libleica.DiscoveryEvent
import net.grandcentrix.libleica.LibLeica

import app.task.runner.TaskRunnable

class DlnaDiscoveryService constructor(
    private val mLibLeica: LibLeica,
    private val mScheduler: x_2,
) {

    constructor(libLeica: LibLeica) : this(libLeica, Zd.e_2.c)

    private val tag = "DlnaDiscoveryService"
    /**
     * Native discovery events are pushed into this subject and reach callers on mScheduler.
     */
    private val mCameraInfoPublishSubject = Yd.e_2()

    fun startDiscovery(): g_2 = y_2(
        D_2(
            mCameraInfoPublishSubject.z(mScheduler),
            Dd.e_2<qh.c_2> {
                // The listener passed here is the only source feeding mCameraInfoPublishSubject.
                mLibLeica.startEppnDiscovery(mDiscoveryListener)
            },
            Fd.g_2.c,
        ),
        TaskRunnable(22, this),
        0,
    )

    /**
     * This is a property initialised during construction, so it is set before startDiscovery can
     * run.
     */
    private val mDiscoveryListener: DiscoveryCallback = object : DiscoveryCallback {
        override fun onEvent(event: DiscoveryEvent) {
            mCameraInfoPublishSubject.f(event)
        }
    }

    companion object {
        @JvmStatic
        fun stopDlnaDiscovery(service: DlnaDiscoveryService) {
            // Failures are logged and swallowed, so stopping never propagates an Exception to the
            // caller.
            try {
                service.mLibLeica.stopEppnDiscovery()
            } catch (ex: Exception) {
                OLSLog.e(service.tag, "Can't stop DLNA discovery: ${ex.message}")
            }
        }
    }

}
