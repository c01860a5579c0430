/*
 * When a sprint's start or finish changes, the sprint-based burndown and cumulative flow reports
 * built on that sprint are passed to resetAll.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.reports.impl.agile.burndown.XdSprintBasedBurndownReport
import jetbrains.youtrack.reports.impl.agile.cumulative.XdSprintBasedCumulativeFlowReport
import kotlinx.dnq.query.filter
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Service

@Service
class AgileReportSprintListener : SelfRegisteredXdListener<XdSprint>() {

    override fun updatedSync(old: XdSprint, current: XdSprint) {
        // Any other sprint edit leaves the reports as they are.
        if (old.hasChanges(XdSprint::start) || old.hasChanges(XdSprint::finish)) {
            resetAll(XdSprintBasedBurndownReport.filter { it.sprint eq current })
            // Both report kinds are filtered by the same sprint, so each reset reaches only this
            // sprint's reports.
            resetAll(XdSprintBasedCumulativeFlowReport.filter { it.sprint eq current })
        }
    }
}
