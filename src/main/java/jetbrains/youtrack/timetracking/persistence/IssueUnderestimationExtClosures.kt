package jetbrains.youtrack.timetracking.persistence

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

// Drafts are left out: underestimation is kept for reported issues only.
internal val IssueUnderestimationExtCalculateUnderEstimationClosure2: FilteringContext.(XdIssue) -> XdSearchingNode = { it.draftOwner eq null }

// Each issue of the batch recalculates its own underestimation.
internal val IssueUnderestimationExtCalculateUnderEstimationClosure3: (XdIssue) -> Unit = { it.calculateUnderEstimation() }
