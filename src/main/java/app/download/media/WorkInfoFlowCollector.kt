/*
 * Watches the work tagged with workName and turns it into download states. It builds a workspec
 * query filtered by that tag and wraps it into a flow together with the tables it reads. The flow
 * is moved onto the work manager's dispatcher and mapped by WorkFlowMapper. It is then collected
 * into a DownloadStateMapper in its WorkInfo mode, with a DownloadStatusUpdater alongside.
 */
package app.download.media

import Sf.Y_2
import Sf.u0_2

class WorkInfoFlowCollector(
    val source: Y_2,
    val manager: DownloadManager,
    val workName: String
) : suspend (Pf.z_2) -> Unit {
    override suspend fun invoke(scope: Pf.z_2) {
        val downloadManager = manager
        val workManager = downloadManager.workManager
        val workSpecDao = workManager.c.w()
        val dispatcher = workManager.d.b
        val tag = workName
        val query = N3.v_2.c(
            1,
            "SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, " +
                "requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, " +
                "trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, " +
                "interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, " +
                "period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN\n" +
                "            (SELECT work_spec_id FROM worktag WHERE tag=?)"
        )
        // The tag is the value for the query's single placeholder, at position 1.
        query.f(1, tag)
        val tables = arrayOf("WorkTag", "WorkProgress", "workspec", "worktag")
        val callable = o4.u_2(workSpecDao, query, 1)
        val database = workSpecDao.a
        val roomFlowBlock = N3.e_2(true, database, tables, callable, null)
        val roomFlow = Ia.q_2(roomFlowBlock)
        var workInfos: Sf.g_2<*> = Sf.n_2.m(o4.r_2(roomFlow, 0))
        // A flow context may not hold a Job, so such a dispatcher is rejected before the flow is
        // shifted onto it.
        if (dispatcher.E(Pf.w_2.e) != null) {
            throw IllegalArgumentException(("Flow context cannot contain job in it. Had $dispatcher").toString())
        }
        // Moves the upstream onto the work manager's dispatcher unless it is the empty context
        if (dispatcher != ie.i_2.d) {
            workInfos = if (workInfos is Tf.v_2<*>) {
                Tf.b_2.b(workInfos, dispatcher, 0, null, 6)
            } else {
                Tf.i_2(workInfos, dispatcher, 0, null, 12)
            }
        }
        val states = Sf.n_2.m(WorkFlowMapper(workInfos, 0))
        val statusUpdater = DownloadStatusUpdater(downloadManager, tag, null)
        // When source is a u0_2, its stored d is thrown and nothing is collected.
        if ((source as Any) is u0_2) {
            throw (source as u0_2).d
        }
        // The tag doubles as the media id in each emitted DownloadState.
        val mapper = DownloadStateMapper(source, downloadManager, tag)
        states.a(Aa.D_2(mapper, statusUpdater))
    }
}
