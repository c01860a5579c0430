/*
 * Keeps an integer underestimation value on each issue, equal to estimated minus spent minutes,
 * and recomputes it for a project's filtered issues in logged batches.
 */
package jetbrains.youtrack.timetracking.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.refactoring.processInBatches

import kotlinx.dnq.query.filter
import kotlinx.dnq.xdIntProp

const val UNDERESTIMATION_DBNAME = "\$\$underestimation\$\$"

var XdIssue.underestimation: Int by xdIntProp(UNDERESTIMATION_DBNAME)

fun XdIssue.calculateUnderEstimation() {
  // Issues in projects whose time tracking setup is incomplete get zero, as do issues with no
  // estimate.
  if (!this.project.timeTrackingSettings.setupComplete) {
    underestimation = 0
    return
  }

  this.estimateInMinutes.let {
    if (it == null) {
      underestimation = 0
    } else {
      // Goes negative when the work exceeds the estimate: an estimate of 120 and spent time of 150
      // gives -30. No spent time counts as 0.
      underestimation = it - (this.spentTimeInMinutes ?: 0)
    }
  }
}


/**
 * Recalculates underestimation for the filtered issues of this project in batches.
 */
fun XdProject.calculateUnderEstimation() {
  this.issues.filter(IssueUnderestimationExtCalculateUnderEstimationClosure2).processInBatches(
    "Calculating underestimation in project ${this.name} %d issues processed",
    callback = IssueUnderestimationExtCalculateUnderEstimationClosure3
  )
}
