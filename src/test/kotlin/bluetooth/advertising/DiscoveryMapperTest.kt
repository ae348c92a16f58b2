package bluetooth.advertising

import com.polidea.rxandroidble3.exceptions.BleScanException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class DiscoveryMapperTest {
    private var scans = 0

    /** The BLE scan as the discovery retries it, failing with [error]; a fourth scan ends it, so endless retries stop. */
    private fun scan(error: BleScanException) = Observable.defer {
        if (++scans > 3) Observable.empty() else Observable.error<List<BluetoothDiscoveryResult>>(error)
    }.retryWhen(RetryCounterMapper).test()

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun aFailedScanEndsWithItsErrorAndAThrottledOneIsScannedAgainTwiceAfterItsWait() {
        val failed = BleScanException(BleScanException.BLUETOOTH_CANNOT_START)
        scan(failed).assertError(failed)
        assertEquals(1, scans)

        val time = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { time }
        scans = 0
        // The system allows a new scan in 3.5 s: each retry waits those 3 whole seconds and 12 more.
        val throttled = BleScanException(BleScanException.UNDOCUMENTED_SCAN_THROTTLE, Date(System.currentTimeMillis() + 3500))
        val retried = scan(throttled)
        time.advanceTimeBy(14, TimeUnit.SECONDS)
        assertEquals(1, scans)
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(2, scans)
        time.advanceTimeBy(15, TimeUnit.SECONDS)
        assertEquals(3, scans)
        retried.assertError(throttled)
    }
}
