/*
 * Loads the workspec rows whose id is in a list built from one UUID and passes them on to a
 * WorkInfoHandler. The query gets one placeholder per id, and the ids are bound in order. It is
 * then wrapped into a flow over the work tables, mapped by WorkFlowMapper in mode 1 and wrapped
 * once more before collection.
 */
package app.download.media

import T6.K4_2

import java.util.UUID

class WorkSpecsByIdsLoader(
    val manager: DownloadManager,
    val id: UUID
) : suspend (Pf.z_2) -> Unit {
    override suspend fun invoke(scope: Pf.z_2) {
        val downloadManager = manager
        val workSpecDao = downloadManager.workManager.c.w()
        val ids = K4_2.d(id.toString())
        val builder = g1.I_2.h(
            "SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, " +
                "requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, " +
                "trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, " +
                "interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, " +
                "period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN ("
        )
        // ids.size is passed here, so the IN list and the bind loop below cover the same number of
        // ids.
        U6.p_2.a(ids.size, builder)
        builder.append(")")
        val query = N3.v_2.c(ids.size, builder.toString())
        // Query arguments are numbered from 1, so i starts at 1.
        var i = 1
        val it = ids.iterator()
        while (it.hasNext()) {
            val workId = it.next()
            query.f(i, workId)
            i++
        }
        val tables = arrayOf("WorkTag", "WorkProgress", "workspec")
        val callable = o4.u_2(workSpecDao, query, 0)
        val database = workSpecDao.a
        val roomFlowBlock = N3.e_2(true, database, tables, callable, null)
        val roomFlow = Ia.q_2(roomFlowBlock)
        val workInfos = Sf.n_2.m(o4.r_2(roomFlow, 1))
        val mapped = WorkFlowMapper(workInfos, 1)
        val distinct = Sf.n_2.m(Ia.q_2(4, mapped))
        val collector = WorkInfoHandler(downloadManager, 0)
        distinct.a(collector)
    }
}
