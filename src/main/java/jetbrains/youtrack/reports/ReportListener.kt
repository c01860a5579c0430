/*
 * Schedules report calculation from entity events, and only once prefixTrees reports it is
 * initialized. An added report is scheduled unless its state is NEW. An updated report is
 * scheduled when its state changed and is now CALCULATING.
 */
package jetbrains.youtrack.reports

import jetbrains.charisma.keyword.prefixTrees
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.impl.XdReportState

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.hasChanges

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ReportListener : SelfRegisteredXdListener<XdReport<*>>() {
    override val entityType: XdEntityType<XdReport<*>> get() = XdReport

    @Autowired
    private lateinit var reportsCalculationService: ReportsCalculationService

    override fun addedSync(added: XdReport<*>) {
        if (prefixTrees.isInited && added.state != XdReportState.NEW) {
            reportsCalculationService.scheduleCalculation(added, true)
        }
    }

    override fun updatedSync(old: XdReport<*>, current: XdReport<*>) {
        // hasChanges restricts this to updates that touched state, so other edits to a report
        // already in CALCULATING do not schedule it again.
        if (prefixTrees.isInited && old.hasChanges(XdReport<*>::state) && current.state == XdReportState.CALCULATING) {
            reportsCalculationService.scheduleCalculation(current, true)
        }
    }
}
