/*
 * Base cell for work item values that flags an error when the context holds issue drafts or a
 * selected project lacks enabled, writable time tracking, and turns that error into a localized
 * message. The text property checks isError first, then the same conditions in turn, so drafts
 * come before disabled tracking, which comes before missing write access.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.timeTracking.timeTrackingProvider
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.parser.api.PrefixIterableKey

open class WorkItemValueCell(startToken: Int,
                             endToken: Int,
                             protected val trees: Iterable<PrefixIterableKey<*>>
) : FieldValueCell(startToken, endToken, null, null) {

  /**
   * True whenever the context contains drafts; otherwise true if any selected project has tracking
   * disabled or not write-accessible. No drafts and no selected projects gives false.
   */
  override val isError: Boolean get() {
    val provider = timeTrackingProvider
    return if (context.containsDrafts()) {
      true
    } else {
      context.selectedProjects.any { project ->
        !(provider.isTimeTrackingEnabled(project) && provider.isTimeTrackingWriteAccessible(project))
      }
    }
  }

  override val text: String get() {
    if (isError) {
      if (context.containsDrafts()) {
        return localizer.localizedMsg("WorkItemDateOrDurationCell.Can_not_add_work_item_to_issue_draft")
      }

      val provider = timeTrackingProvider
      val contextProjects = context.selectedProjects

      // Example: with project A untracked and project B not writable, only the disabled-tracking
      // message naming A is returned.
      val projectsNoTT = contextProjects.filter { !provider.isTimeTrackingEnabled(it) }
      val comma = localizer.localizedMsg("WorkItemDateOrDurationCell.comma")
      if (projectsNoTT.isNotEmpty()) {
        val list = projectsNoTT.toString(comma)
        return if (projectsNoTT.size == 1) {
          localizer.localizedMsg("WorkItemDateOrDurationCell.Time_tracking_is_not_enabled_for_project_{0}", list)
        } else {
          localizer.localizedMsg("WorkItemDateOrDurationCell.Time_tracking_is_not_enabled_for_projects_{projects_list}",
            list)
        }
      }

      val projectsNoAccess = contextProjects.filter { !provider.isTimeTrackingWriteAccessible(it) }
      if (projectsNoAccess.isNotEmpty()) {
        val list = projectsNoAccess.toString(comma)
        return if (projectsNoAccess.size == 1) {
          localizer.localizedMsg("WorkItemDateOrDurationCell.You_have_no_permissions_to_add_work_items_to_project_{0}",
            list)
        } else {
          localizer.localizedMsg("WorkItemDateOrDurationCell.You_have_no_rights_to_add_work_items_to_projects_{projects_list}",
            list)
        }
      }
    }

    return super.text
  }


  private fun Iterable<XdProject>.toString(comma: String): String {
    return joinToString(comma) { project -> project.name }
  }
}
