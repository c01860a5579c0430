/*
 * Serves an issue's change list and its past states over REST, after checking that the caller is
 * logged in and may read the issue. The history endpoint walks the issue's events from newest to
 * oldest and rolls the issue back one event at a time. Along the way it records a snapshot of the
 * issue wherever the author changes or the time gap exceeds the merge idle time. The finally block
 * calls revert() so that the rollback is undone once the walk ends, breaks or throws.
 */
package jetbrains.youtrack.rest.event

import java.util.Locale
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.event.persistent.getEventsReversed
import jetbrains.youtrack.event.rollback.rollback
import jetbrains.youtrack.eventSource.eventMergeProvider
import jetbrains.youtrack.rest.issue.beans.Issue
import jetbrains.youtrack.rest.issue.checkAccess
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import kotlinx.dnq.query.iterator
import org.springframework.stereotype.Component

@Component
@Path("/issue")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class IssueEventsResource : Resource {

    @GET
    @Path("/{issue}/changes")
    fun getIssueChanges(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): IssueChangesVO {
        IsLoggedInSecurityConstraint.check()
        issue.checkAccess(Operation.READ)
        return IssueChangesVO(issue)
    }

    @GET
    @Path("/{issue}/history")
    fun issueHistory(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue,
                     @QueryParam("max") max: Int?,
                     @QueryParam("with") with: Set<String>): List<Issue> {
        IsLoggedInSecurityConstraint.check()
        issue.checkAccess(Operation.READ)
        val result = ArrayList<Issue>()
        var issueAfterEvent: XdIssue? = issue
        var previousAuthor: XdUser? = null
        var previousTimestamp = Long.MAX_VALUE
        val idle = eventMergeProvider.mergeIdleTime

        // events are rolled back on the issue one by one, the changes are reverted afterwards
        try {
            for (ape in issue.getEventsReversed()) {
                val author = ape.author
                val timestamp = ape.timestamp
                // The first event always starts a snapshot because previousAuthor starts null and
                // previousTimestamp starts at Long.MAX_VALUE. Events by the same author are merged
                // into one snapshot when they are no more than idle apart; with idle 300, events
                // at 1000 and 900 (gap 100) merge.
                if (author != previousAuthor || previousTimestamp - timestamp > idle) {
                    // The snapshot is the state after this event, stamped with this event's time
                    // and author.
                    issueAfterEvent?.updated = timestamp
                    issueAfterEvent?.updatedBy = author
                    issueAfterEvent?.let { result.add(Issue(it, false, false, getShouldInclude(with))) }
                    // A null max never stops the walk, and neither does a max of 0 or less, since
                    // result.size is at least 1 here.
                    if (max != null && result.size == max) break
                }
                // If rollback returns null, issueAfterEvent stays null, so later boundaries add
                // nothing to the result.
                issueAfterEvent = issueAfterEvent?.rollback(ape)
                previousAuthor = author
                previousTimestamp = timestamp
            }
        } finally {
            revert()
        }
        return result
    }

    /**
     * Builds a case-insensitive field filter, so with={"Summary"} accepts "summary". An empty set
     * accepts every name.
     */
    private fun getShouldInclude(with: Set<String>): (String) -> Boolean {
        return if (with.isNotEmpty()) {
            val lowerCased = with.map { it.toLowerCase(Locale.ROOT) }
            return { it.toLowerCase(Locale.ROOT) in lowerCased }
        } else {
            { _ -> true }
        }
    }

}
