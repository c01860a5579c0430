/*
 * Renders estimation period values as HTML. At full detail, when an issue is known and the
 * project's spent-time field is readable (or no user is logged in), it shows the estimate next to
 * a progress icon. The icon's title states the time left or overdue against the time spent. In
 * every other case it defers to the base period renderer.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.mps.webr.runtime.util.ContentBuilder
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.workTimeSettings
import jetbrains.youtrack.timetracking.persistence.getTimeTrackingSettings

import org.joda.time.Period

import webr.framework.function.HtmlStringUtil

class EstimationFieldValueRenderer: PeriodFieldValueRenderer {
    /**
     * Null when the renderer is built with only the null-value text, which turns off the
     * spent-time rendering.
     */
    private val issue: XdIssue?

    constructor(issue: XdIssue, nullValueText: String) : super(nullValueText) {
        this.issue = issue
    }

    constructor(nullValueText: String) : super(nullValueText) {
        this.issue = null
    }

    override fun renderSingleValue(value: Any, detalizationLevel: DetalizationLevel): String {
        if (value !is Period)
            throw IllegalArgumentException("Value of type ${value.javaClass} is not supported")
        val settings = workTimeSettings
        if (detalizationLevel == DetalizationLevel.FULL && issue != null) {
            val timeSpent = issue.project.getTimeTrackingSettings().spentTime
            // With no logged-in user, the read-access check is skipped.
            if (timeSpent != null && (loggedInUserOrNull == null || timeSpent.isAccessible(Operation.READ))) {
                val tsp = timeSpent.prototype
                // The estimate is converted through the work time settings, and the spent minutes
                // come from the issue's value for the spent-time field's prototype.
                return renderEstimationWithSpentTime(settings.getMinutes(value), periodFieldType.getValueInMinutes(issue, tsp))
            }
        }
        return super.renderSingleValue(value, detalizationLevel)
    }

    fun renderEstimationWithSpentTime(estimatedMinutes: Int?, spentMinutes: Int?): String {
        // A null estimate renders the null-value text even when time has been spent.
        if (estimatedMinutes == null) return nullValue
        val estimated = estimatedMinutes.toInt()
        // Missing spent time counts as zero, so the whole estimate shows as left.
        val spent = spentMinutes ?: 0
        if (estimated >= spent) {
            val left = estimated - spent
            // The icon offset moves in 16-pixel steps by the spent fraction rounded to sixteenths.
            // For example, estimated 120 and spent 45 gives round(6.0) = 6 and an offset of -96. A
            // zero estimate with zero spent uses -256.
            val backgroundPositionOffset = if (estimated != 0.toInt()) -(Math.round(spent.toFloat() / estimated * 16f) * 16) else -16 * 16
            val estimationStr = workTimeSettings.format(estimated)
            val title = localizer.localizedMsg("EstimationFieldValueRenderer.{time}_left_out_of_{1}", workTimeSettings.format(left), estimationStr)
            return ContentBuilder.toString({ builderContext ->
                builderContext.appendIndent()
                // The title is HTML-escaped because it holds localized, formatted text, and the
                // offset is shifted by one pixel in the style.
                builderContext.append("<span title=\"" + HtmlStringUtil.html(title) + "\" class=\"ttrack-progress-ico\" style=\"background-position: 0 " + (backgroundPositionOffset + 1) + "px\"></span>")
                builderContext.append(HtmlStringUtil.html(estimationStr))
                builderContext.appendNewLine()
            }, false)
        } else {
            // Spent exceeds the estimate here, so the title gives the overrun: estimated 60 and
            // spent 90 reports 30 minutes overdue. The icon gets the overdue class and no offset.
            val estimationStr = workTimeSettings.format(estimated)
            val title = localizer.localizedMsg("EstimationFieldValueRenderer.{time}_overdue_out_of_{1}", workTimeSettings.format(spent - estimated), estimationStr)
            return ContentBuilder.toString({ builderContext ->
                builderContext.appendIndent()
                builderContext.append("<span title=\"" + HtmlStringUtil.html(title) + "\" class=\"ttrack-progress-ico ttrack-progress-ico-overdue\"></span>")
                builderContext.append(HtmlStringUtil.html(estimationStr))
                builderContext.appendNewLine()
            }, false)
        }
    }
}
