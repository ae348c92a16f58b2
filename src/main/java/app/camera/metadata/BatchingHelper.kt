/*
 * Passes a list to TransactionRunner as DatabaseTask(1, dao, items), in a single transaction when
 * it is short and in several otherwise.
 */
package app.camera.metadata

import app.compose.DatabaseTask
import app.util2.TransactionRunner

object BatchingHelper {
    private const val CHUNK_SIZE = 950
    private const val MAX_VAR_NUM = 999

    @JvmField
    val MIGRATION_1_2 = ConnectionProcessHelper(1, 2, 1)

    // Large lists are written in chunks so each statement stays below the bind variable limit.
    @JvmStatic
    suspend fun MetaDataDao.runInChunks(localMetaData: ArrayList<*>) {
        if (localMetaData.isEmpty()) return
        if (localMetaData.size < MAX_VAR_NUM) {
            TransactionRunner.performInTransaction(database, DatabaseTask(1, this, localMetaData))
            return
        }
        // Example: 2000 items give chunks of 950, 950 and 100, and each chunk gets its own
        // performInTransaction call.
        val chunks = localMetaData.chunked(CHUNK_SIZE)
        for (chunk in chunks) {
            TransactionRunner.performInTransaction(database, DatabaseTask(1, this, chunk))
        }
    }
}
