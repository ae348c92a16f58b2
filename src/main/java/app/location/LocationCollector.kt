package app.location

import A.g_2
import Aa.N_2
import Bb.M_2

import Rf.u_2

import T6.w0_2

import U6.z2_2

import android.os.Looper

import com.evrerex.feature.locationprovider.NoLocationPermissions

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class LocationCollector(
    @JvmField val locationProvider: LocationProvider,
    completion: Continuation<*>?,
) : ke.i_2(2, completion), (Any?, Any?) -> Any? {

    @JvmField
    var label = 0

    @JvmField
    var collector: Any? = null

    /**
     * Each invoke runs on a fresh instance that carries the collector passed in.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return LocationCollector(locationProvider, completion).apply {
            collector = value
        }
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value as u_2, completion as Continuation<*>) as LocationCollector).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                w0_2.e(result)
                val collector = collector as u_2
                val provider = locationProvider

                // Either fine or coarse permission is enough. With neither, the collector fails
                // with NoLocationPermissions and no listener is registered.
                if (!provider.permissionsChecker.a(jg.f_2.FineLocation) &&
                    !provider.permissionsChecker.a(jg.f_2.CoarseLocation)
                ) {
                    collector.f(NoLocationPermissions())
                    return Unit
                }
                // Forwards each LocationData to the collector's trySend through kind 0.
                val sendLocation = SuspendFunctionAdapter(
                    1,
                    collector,
                    u_2::class.java,
                    "trySend",
                    "trySend-JP2dKIU(Ljava/lang/Object;)Ljava/lang/Object;",
                    8,
                    0
                )
                val cancel = N_2(16, provider, collector)

                try {
                    provider.locationListener = LocationUpdateListener(0, sendLocation)

                    // Updates are delivered on the main looper.
                    provider.locationPlayServices.value
                        .d(provider.locationRequest, requireNotNull(provider.locationListener), Looper.getMainLooper())
                        .d(c7.i_2.a, g_2(9, cancel))

                } catch (ex: Exception) {
                    // A synchronous failure while registering goes through the same cancel path.
                    cancel.invoke(ex)
                }
                // Set before the suspending call, so resumption enters branch 1.
                label = 1
                if (z2_2.a(collector, M_2(2, provider), this) === suspended) {
                    return suspended
                }
                return Unit
            }

            1 -> {
                w0_2.e(result)
                return Unit
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
