/*
 * Reacts to edits of an agile column. When its states or card order change, every sprint-based
 * cumulative flow report whose agile is the column's board is passed to resetAll.
 */
package jetbrains.youtrack.reports.impl.agile

import jetbrains.youtrack.agile.persistence.XdAgileColumn
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.reports.impl.agile.cumulative.XdSprintBasedCumulativeFlowReport
import kotlinx.dnq.query.filter
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Service

@Service
class AgileReportColumnListener : SelfRegisteredXdListener<XdAgileColumn>() {

    override fun updatedSync(old: XdAgileColumn, current: XdAgileColumn) {
        // Any other column edit leaves the reports as they are.
        if (old.hasChanges(XdAgileColumn::states) || old.hasChanges(XdAgileColumn::cardOrder)) {
            val agile = current.agile
            resetAll(XdSprintBasedCumulativeFlowReport.filter { report -> report.agile eq agile })
        }
    }
}
