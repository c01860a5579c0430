/*
 * Per-board checks reporting errors and warnings, both defaulting to none, plus a helper selecting
 * non-archived projects.
 */
package jetbrains.youtrack.agile.persistence.status

import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.filter

interface AgileChecker {
  fun getErrors(agile: XdAgile): List<String> {
    return emptyList()
  }
  fun getWarnings(agile: XdAgile): List<String> {
    return emptyList()
  }

  /**
   * Keeps projects whose archived flag is not true.
   */
  fun XdAgile.getNoArchivedProjects(): XdQuery<XdProject> = projects.filter { it.archived ne true }
}
