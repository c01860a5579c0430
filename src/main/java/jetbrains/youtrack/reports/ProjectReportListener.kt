/*
 * On project deletion, every report that lists the project either loses the project or, if the
 * project was its only one, is deleted.
 */
package jetbrains.youtrack.reports

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.listeners.ProjectDeleteHandler
import jetbrains.youtrack.reports.impl.XdReport

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size

import org.springframework.stereotype.Component

@Component
class ProjectReportListener : ProjectDeleteHandler {
    override fun handleDelete(project: XdProject) {
        XdReport.query(XdReport<*>::projects contains project).asSequence().forEach {
            // A size of 1 means this project is the report's sole project, so removing it would
            // leave the report with no projects.
            if (it.projects.size() == 1) {
                it.delete()
            } else {
                it.projects.remove(project)
            }
        }
    }
}
