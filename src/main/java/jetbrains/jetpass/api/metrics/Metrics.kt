/*
 * A server metrics snapshot: processors, memory, database, start time and logs folder.
 */
package jetbrains.jetpass.api.metrics

import jetbrains.jetpass.api.IdItem

interface Metrics : IdItem {
    val availableProcessors: Int?
    val memory: Memory?
    val database: Database?
    val serverStartTime: Long?
    val logsFolder: String?
}
