/*
 * Returns, as an RFC 822 message body, the stored source email from which an issue or comment was
 * created. Each endpoint first loads its target with a READ visibility check, so a missing target
 * and a hidden target give the same 404. It then requires UPDATE_ISSUE in the target's project.
 * Finally it takes the first XdSeenMessage matched by a filter built for that target and returns
 * its sourceEmail. The endpoint also answers 404 when no message matches or when the matched
 * message has no source email.
 */
package jetbrains.youtrack.mailbox.rest

import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.Response

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.transientEntityStore
import jetbrains.youtrack.mailbox.persistence.XdSeenMessage
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.security.issueCommentSecurityService
import jetbrains.youtrack.persistent.security.issueSecurityService

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.util.findById

import org.springframework.stereotype.Component

@Component
@Path("admin/integrations/mailbox/emails")
@Produces("message/rfc822")
class SourceEmailResource : Resource<Entity> {

    @GET
    @Path("issue/{id}")
    fun getIssueSourceEmail(@PathParam("id") issueId: String): Response {
        val issue = getIssue(issueId)
        // The permission check comes after the lookup, so a caller who cannot see the issue gets a
        // 404 rather than an access error.
        assertCanAccessEmailsIn(issue.project)

        // If several seen messages match, only the first one's email is returned; a null
        // sourceEmail falls through to the 404 below.
        val sourceEmail = XdSeenMessage.all()
                .filter(SourceEmailResourceGetIssueSourceEmailEmailClosure(issue))
                .firstOrNull()
                ?.sourceEmail
                ?.let { Response.ok(it).build() }

        return sourceEmail ?: throw NotFoundException("No source email found for the issue $issueId")
    }

    @GET
    @Path("comment/{id}")
    fun getCommentSourceEmail(@PathParam("id") commentId: String): Response {
        val comment = getComment(commentId)
        // Permission is checked against the project of the comment's issue.
        assertCanAccessEmailsIn(comment.issue.project)

        val sourceEmail = XdSeenMessage.all()
                .filter(SourceEmailResourceGetCommentSourceEmailEmailClosure(comment))
                .firstOrNull()
                ?.sourceEmail
                ?.let { Response.ok(it).build() }

        return sourceEmail ?: throw NotFoundException("No source email found for the comment $commentId")
    }

    private fun assertCanAccessEmailsIn(project: XdProject) {
        // Plain read access to the issue is not enough; raw emails need UPDATE_ISSUE in that
        // project.
        assertAccess(security.hasPermission(xdLoggedInUser, Permission.UPDATE_ISSUE, project))
    }

    /**
     * An unknown id gives null, and takeIf also gives null for an issue the user cannot read, so
     * both end in the same 404.
     */
    private fun getIssue(issueId: String) =
            Issue.issueFromIdOrNull(transientEntityStore, issueId)
                    ?.takeIf { issueSecurityService.isAccessible(it, operation = Operation.READ) }
                    ?: throw NotFoundException("Issue with id $issueId not found")

    private fun getComment(commentId: String): XdIssueComment {
        try {
            // A comment removed from the database shows up as EntityRemovedInDatabaseException,
            // which the catch below maps to the same 404 as an inaccessible comment.
            return XdIssueComment.findById(commentId)
                    .takeIf { issueCommentSecurityService.isAccessible(it, it.issue.project, Operation.READ) }
                    ?: throw NotFoundException("Issue comment with id $commentId not found")
        } catch (e: EntityRemovedInDatabaseException) {
            throw NotFoundException("Issue comment with id $commentId not found")
        }
    }
}
