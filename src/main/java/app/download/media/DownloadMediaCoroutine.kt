package app.download.media

import Ab.Q_2

import com.evrerex.oneleicaapp.download.DownloadMediaWorker

import java.util.ArrayList

class DownloadMediaCoroutine(
    val worker: DownloadMediaWorker,
    val mediaId: String,
    val progressRef: kotlin.jvm.internal.v_2,
    val pending: ArrayList<*>,
    val integral: Boolean
) : suspend (Pf.z_2) -> Unit {
    override suspend fun invoke(scope: Pf.z_2) {
        val events = Sf.n_2.g(
            Sf.n_2.m(Wf.l.a((worker.connectionHolder as Q_2).h())),
            0,
            3
        )
        // The two-argument constructor sets kind 1, so only loading-progress events whose media
        // object id equals mediaId reach the reporter.
        val reporter = ProgressReporter(progressRef, pending, worker, integral, mediaId)
        val mapper = DownloadStateMapper(reporter, mediaId)
        val collector = Ia.m_2(mapper, 8)
        events.a(collector)
    }
}
