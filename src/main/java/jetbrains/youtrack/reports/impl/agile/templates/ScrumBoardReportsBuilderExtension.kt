/*
 * Spring service that, for boards built from the Scrum template, creates report settings and picks
 * the burndown y-axis from the board's projects. extend gathers the projects and asks
 * getEstimationField for an estimation field available to the board owner. When one is found, a
 * time-tracking check on that field chooses between two axis values. The settings are linked to
 * the board only after the axis has been set.
 */
package jetbrains.youtrack.reports.impl.agile.templates

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.isEstimationField
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.builder.AgileBoardBuilderExtension
import jetbrains.youtrack.agile.persistence.getAvailableEstimationFields
import jetbrains.youtrack.agile.templates.ScrumAgileTemplate
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.agile.XdAgileReportSettings
import jetbrains.youtrack.reports.impl.agile.XdBurndownYAxis
import jetbrains.youtrack.reports.impl.agile.canUseTimeTracking
import jetbrains.youtrack.reports.impl.agile.reportSettings
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.toXd
import org.springframework.stereotype.Service

@Service
class ScrumBoardReportsBuilderExtension : AgileBoardBuilderExtension {
    override val name = ScrumAgileTemplate.name

    override fun extend(agile: XdAgile) {
        val projects = agile.projects.asIterable()
        val reportSettings = XdAgileReportSettings.new()
        // If no field matches, yAxis keeps whatever value new() gave it; only a found field
        // changes it.
        getEstimationField(projects, agile.owner)?.also {
            // With time tracking usable across these projects the axis shows spent time as well as
            // estimation; otherwise it shows estimation alone.
            if (it.canUseTimeTracking(projects)) {
                reportSettings.yAxis = XdBurndownYAxis.ESTIMATION_AND_SPENT_TIME
            } else {
                reportSettings.yAxis = XdBurndownYAxis.ESTIMATION
            }
        }
        agile.reportSettings = reportSettings
    }

    /**
     * Takes the first available estimation field whose name starts with the localized default estimation field name.
     */
    private fun getEstimationField(projects: Iterable<XdProject>, currentUser: XdUser): XdCustomFieldPrototype? {
        return getAvailableEstimationFields(projects, currentUser)
            .firstOrNull {
                // Both conditions must hold, so an estimation field whose name lacks the localized
                // prefix is skipped; a match whose entity is null also yields null.
                it.isEstimationField() &&
                        it.name.startsWith(localizer.getDefaultMsg("youtrack.timetracking.estimation"))
            }?.entity?.toXd<XdCustomFieldPrototype>()
    }
}
