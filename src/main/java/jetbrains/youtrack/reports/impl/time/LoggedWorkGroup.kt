package jetbrains.youtrack.reports.impl.time

import jetbrains.youtrack.reports.timesheets.GroupMeta

/**
 * The logged work of one group of the time report, with its work and estimation in minutes (each
 * issue's estimation counted once). The group without a name holds the work that is not attached
 * to any group.
 */
class LoggedWorkGroup(
        val name: String? = null,
        val metaJson: GroupMetaJson? = null,
        var duration: Int = 0,
        var estimation: Int = 0,
        val loggedWork: MutableList<LoggedWorkItem> = ArrayList()
) {
    constructor(meta: GroupMeta) : this(meta.key.takeIf { it.isNotEmpty() }, meta.toJson())

    private val calculator = LoggedWorkJson.EstimationCalculator()

    fun addLoggedWork(item: LoggedWorkItem) {
        loggedWork.add(item)
        duration += item.duration
        estimation = calculator.plusEstimation(estimation, item)
    }
}
