/*
 * Exposes read-only GET endpoints under /event inside a transaction: a per-issue event list, an
 * admin-read global event feed, and an admin-read raw dump of an issue's stored events. Every
 * method checks login, then its access rule, and only then reads data, so a failing check throws
 * before anything is loaded.
 */
package jetbrains.youtrack.rest.event

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType

import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.event.persistent.getRealEventsDirect
import jetbrains.youtrack.rest.issue.checkAccess
import jetbrains.youtrack.rest.security.HasAdminReadSecurityConstraint
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint

import kotlinx.dnq.query.asIterable

import org.springframework.stereotype.Component

@Component
@Path("/event")
@Produces(MediaType.APPLICATION_XML + ";charset=UTF-8", MediaType.APPLICATION_JSON + ";charset=UTF-8")
@Transactional
class EventsResource: Resource {

    @GET
    @Path("/issueEvents/{issue}")
    @Produces(MediaType.APPLICATION_JSON)
    fun issueEvents(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): List<IssueEventVO> {
        IsLoggedInSecurityConstraint.check()
        // Besides being logged in, the caller must hold PRIVATE_READ on this issue.
        issue.checkAccess(Operation.PRIVATE_READ)
        return EventsRest.eventsFor(issue)
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(@QueryParam("from") from: Long?, @QueryParam("maxResults") maxResults: Int?, @QueryParam("compact") compact: Boolean?): List<EventVO> {
        IsLoggedInSecurityConstraint.check()
        HasAdminReadSecurityConstraint.check()
        // from, maxResults and compact are null when omitted from the query; EventsRest decides
        // how nulls are treated.
        return EventsRest.findEvents(from, maxResults, compact)
    }

    @GET
    @Path("/debug/{issue}")
    @Produces(MediaType.APPLICATION_JSON)
    fun debugIssue(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): List<DebugEventVO>? {
        IsLoggedInSecurityConstraint.check()
        HasAdminReadSecurityConstraint.check()
        // Passes null to getRealEventsDirect and wraps every returned event in a DebugEventVO.
        return issue.getRealEventsDirect(null).asIterable().map { DebugEventVO(it) }
    }
}
