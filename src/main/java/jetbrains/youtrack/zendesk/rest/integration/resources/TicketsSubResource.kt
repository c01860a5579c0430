/*
 * Accepts ticket-sharing calls from a partner help desk and mirrors each shared ticket as an
 * issue, with a sharing record linking the two. Every endpoint first resolves the partner
 * agreement from the X-Ticket-Sharing-Token header; creation and update then resolve the acting
 * user and make their changes under that user as a temporary principal, flushing afterwards.
 * Subjects, statuses, custom fields, tags and new comments are copied onto the issue, which is
 * then pushed back through ticketSharingInfoService.syncWithZendesk. Attachments are queued as
 * separate jobs that download each file only when its URL matches the agreement's sender protocol
 * and host.
 */
package jetbrains.youtrack.zendesk.rest.integration.resources

import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import javax.ws.rs.DELETE
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.client.ClientBuilder
import javax.ws.rs.core.Context
import javax.ws.rs.core.HttpHeaders
import javax.ws.rs.core.Response
import jetbrains.charisma.persistence.customfields.userActionJobProcessor
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.CommandService
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.workflow.WorkflowUILogicException
import jetbrains.youtrack.api.workflow.exceptions.WorkflowException
import jetbrains.youtrack.core.KSecurityLogging
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.gaprest.filters.AuthIgnored
import jetbrains.youtrack.gaprest.filters.ReadWriteTransactional
import jetbrains.youtrack.notifications.NotificationProvider
import jetbrains.youtrack.notifications.notificationService
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.zendesk.notifications.zendeskBadCommandNotificationCase
import jetbrains.youtrack.zendesk.notifications.zendeskWorkflowNotificationCase
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.persistent.XdTicketSharingInfo
import jetbrains.youtrack.zendesk.persistent.zendeskCommentUUID
import jetbrains.youtrack.zendesk.rest.integration.NHDAttachment
import jetbrains.youtrack.zendesk.rest.integration.NHDComment
import jetbrains.youtrack.zendesk.rest.integration.NHDTicket
import jetbrains.youtrack.zendesk.ticketSharingInfoService
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import org.apache.commons.fileupload.disk.DiskFileItem
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
@AuthIgnored
@Path("/networkedhelpdesk/tickets")
open class TicketsSubResource : Resource<Entity>, ZendeskIntegrationResource {

    /**
     * One JAX-RS client is built per resource instance and reused for every attachment download.
     */
    private val attachmentClient = ClientBuilder.newBuilder().build()

    @Autowired
    @Qualifier("notificationProvider")
    lateinit var notificationProvider: NotificationProvider

    /**
     * Looked up from the ServiceLocator on every access rather than injected.
     */
    private val commandService: CommandService
        get() = ServiceLocator.getBean("commandService") as CommandService

    @POST
    @Path("/{ticketUid}")
    @AuthIgnored
    fun newTicket(@PathParam("ticketUid") ticketUid: String, ticket: NHDTicket, @Context headers: HttpHeaders): Response {
        // A uid that already has a sharing record is refused with 422, so repeating the same POST
        // cannot create a second issue.
        if (XdTicketSharingInfo.filter(TicketsSubResourceNewTicketClosure(ticketUid)).firstOrNull() != null) {
            logger.info(TicketsSubResourceNewTicketClosure2(ticketUid))
            throw UnprocessableEntityException()
        }
        // The uid in the path and the uuid in the body must agree, otherwise 422.
        if (ticketUid != ticket.uuid) {
            logger.info(TicketsSubResourceNewTicketClosure3(ticketUid, ticket))
            throw UnprocessableEntityException()
        }

        // A missing or unknown sharing token ends the request with 403 before anything is written.
        val agreement = findAgreement(headers)

        try {
            val ticketSharingInfo = newSharingInfo(agreement, ticket)
            val issue = ticketSharingInfo.issue
            ticketSharingInfoService.syncWithZendesk(issue, issue.reporter)
            return Response.status(Response.Status.CREATED).build()
        } catch (e: Throwable) {
            // Only workflow failures become a 422 response and notify the project leader, when the
            // agreement has a project; any other Throwable is rethrown unchanged.
            if (e is WorkflowException || e is WorkflowUILogicException) {
                logger.error(e, TicketsSubResourceNewTicketClosure4(ticket))

                agreement.project?.let { project ->
                    notificationService.notifyCase(zendeskWorkflowNotificationCase,
                            project.leader,
                            init = TicketsSubResourceNewTicketClosure5x1(e, agreement, ticket))
                }

                return Response.status(ResponseStatus.UNPROCESSABLE_ENTITY).build()
            } else {
                throw e
            }
        }
    }

    @PUT
    @Path("/{sharingInfo}")
    @AuthIgnored
    fun updateTicket(@PathParam("sharingInfo") sharingInfoUuid: String,
                     ticket: NHDTicket,
                     @Context headers: HttpHeaders): Response {
        // The sharing record is looked up by the path uuid, and its uuid must then match the
        // body's uuid.
        val ticketSharingInfo: XdTicketSharingInfo = sharingInfoUuid.findTicketSharing()

        if (ticketSharingInfo.uuid != ticket.uuid) {
            logger.info(TicketsSubResourceUpdateTicketClosure(ticketSharingInfo, ticket))
            throw UnprocessableEntityException()
        }

        val agreement = findAgreement(headers)
        // Changes are made as the ticket's current actor; if that actor cannot be resolved to a
        // user, the request fails with 422.
        val u = agreement.resolveUser(ticket.current_actor?.uuid, ticket.current_actor?.name)
        if (u == null) {
            logger.info(TicketsSubResourceUpdateTicketClosure2(ticket))
            throw UnprocessableEntityException()
        }

        // Declared outside the lambda so the comments created inside can be passed to the
        // attachment step afterwards.
        var comments: List<Pair<NHDComment, XdIssueComment>>? = null
        runWithFlushAs(u) {
            val issue = ticketSharingInfo.issue
            try {
                if (ticket.subject != null) {
                    issue.summary = ticket.subject
                }
                if (ticket.status != null) {
                    ticketSharingInfo.status = ticket.status
                }

                // Fields and new comments are written and flushed before tags are set, so the tag
                // update and its timestamp are stored in a separate flush.
                processCustomFields(agreement, ticket, issue)
                comments = processComments(ticketSharingInfo, ticket)
                flush()

                if (agreement.syncTags) {
                    ticketSharingInfo.tags = ticket.tags
                    ticketSharingInfo.updatedByNhd = System.currentTimeMillis()
                }

                flush()

                // The status has just been overwritten from the ticket, so this is true exactly
                // when the incoming status is "open": an "open" update gives true, while a
                // "solved" or missing status gives false.
                val ignoreStatus = ticket.status == "open" && ticketSharingInfo.status == "open"
                ticketSharingInfoService.syncWithZendesk(issue, u, ignoreStatus)
            } catch(e: WorkflowException) {
                logger.error(e, TicketsSubResourceUpdateTicketClosure3x1(issue))

                agreement.project?.let { project ->
                    notificationService.notifyCase(zendeskWorkflowNotificationCase,
                            project.leader,
                            issue,
                            TicketsSubResourceUpdateTicketClosure3x2x1(e, agreement, ticket))
                }

                // Because runWithFlushAs is inline, this returns from updateTicket itself, so the
                // flush after the action is skipped, the finally block still runs, and attachments
                // are not processed.
                return Response.status(ResponseStatus.UNPROCESSABLE_ENTITY).build()
            }
        }

        // Attachments are handled in their own transaction after the principal has been unset.
        transactional {
            processAttachments(agreement, ticketSharingInfo.issue, null, comments)
        }

        return Response.ok().build()
    }

    /** Read-write: the answer makes the requester's and the caller's sharing records (NHDTicket). */
    @GET
    @Path("/{ticket}")
    @AuthIgnored
    @ReadWriteTransactional
    fun getTicket(@PathParam("ticket") ticketUuid: String,
                  @Context headers: HttpHeaders): NHDTicket {
        val info: XdTicketSharingInfo = ticketUuid.findTicketSharing()
        // Called only to enforce the token check; the agreement it returns is not used.
        findAgreement(headers)

        return NHDTicket(info, false)
    }


    @DELETE
    @Path("/{ticket}")
    @AuthIgnored
    fun deleteTicket(@PathParam("ticket") ticketUuid: String,
                     @Context headers: HttpHeaders): Response {
        val info: XdTicketSharingInfo = ticketUuid.findTicketSharing()
        // The token is checked before the sharing record is deleted and flushed.
        findAgreement(headers)

        info.delete()
        flush()

        return Response.ok().build()
    }

    private fun parseAgreementUuid(sharingToken: String): XdAgreement? {
        // For a token "abc:def" the closure receives ["abc", "def"]; a token without a colon gives
        // a one-element list holding the whole token.
        val splitResult = sharingToken.split(":")
        if (splitResult.isEmpty()) {
            return null
        } else {
            return XdAgreement.filter(TicketsSubResourceParseAgreementUuidClosure(splitResult)).firstOrNull()
        }
    }

    private fun findAgreement(headers: HttpHeaders): XdAgreement {
        // Only the first value of the header is used.
        val sharedToken = headers.requestHeaders.getFirst("X-Ticket-Sharing-Token")
        if (sharedToken == null) {
            logger.info(TicketsSubResourceFindAgreementClosure)
            throw ForbiddenException()
        }
        val agreement = parseAgreementUuid(sharedToken)
        if (agreement == null) {
            logger.info(TicketsSubResourceFindAgreementClosure2)
        }
        return agreement ?: throw ForbiddenException()
    }

    private fun newSharingInfo(agreement: XdAgreement, ticket: NHDTicket): XdTicketSharingInfo {
        // The reporter is resolved from the ticket requester, and the request fails with 422 if no
        // user can be resolved.
        val reporter = agreement.resolveUser(ticket.requester?.uuid, ticket.requester?.name)
        if (reporter == null) {
            logger.info(TicketsSubResourceNewSharingInfoClosure(ticket))
            throw UnprocessableEntityException()
        }

        val ticketSharingInfo = XdTicketSharingInfo.new(agreement, TicketsSubResourceNewSharingInfoSharingInfoClosure(ticket))
        // Throws if the agreement has no project.
        val project = agreement.project!!
        var descriptionComment: NHDComment? = null
        var comments: List<Pair<NHDComment, XdIssueComment>>? = null
        var commandList: ICommandList? = null

        val issue = runWithFlushAs(reporter) {
            val newIssue = XdIssue.new(reporter, project, init = TicketsSubResourceNewSharingInfoIssueIssueClosure1x1(ticket))
            ticketSharingInfo.issue = newIssue
            // A blank summary is replaced with a localized message built from the ticket uuid, and
            // an error is logged.
            if (newIssue.summary.isNullOrBlank()) {
                newIssue.summary = localizer.localizedMsgInServerLocale("tickets.Zendesk_issue", ticket.uuid)
                logger.error("Ticket with empty summary from Zendesk")
            }
            // When the agreement names a permitted group, it replaces any visibility groups the
            // new issue received at creation.
            val permittedGroup = agreement.permittedGroup
            if (permittedGroup != null) {
                newIssue.permittedGroup.clear()
                newIssue.permittedGroup.add(permittedGroup)
            }
            ticketSharingInfo.status = ticket.status
            // The first incoming comment becomes the description, and processComments then handles
            // the comment list.
            descriptionComment = processDescription(ticketSharingInfo, ticket.comments)

            processCustomFields(agreement, ticket, newIssue)
            comments = processComments(ticketSharingInfo, ticket)
            if (agreement.syncTags) {
                ticketSharingInfo.tags = ticket.tags
            }

            // The agreement's command, after trimming, runs against the new issue; an empty
            // command is skipped, and the parsed list is kept so its errors can be reported once
            // the action is over.
            val command = agreement.command?.trim()
            if (!command.isNullOrEmpty()) {
                val res = commandService.parse(command, newIssue)
                res.execute(false)
                commandList = res
            }
            newIssue
        }

        commandList?.let { ro ->
            // Command errors are reported on behalf of the reporter, without a flush
            val pm = principalManager
            try {
                pm.setTemporaryServerPrincipal(reporter.entity)
                if (ro.hasErrors()) {
                    notificationService.notifyCase(zendeskBadCommandNotificationCase,
                            project.leader,
                            issue,
                            TicketsSubResourceNewSharingInfoClosure2x1x1(ro, agreement, ticket))
                }
            } finally {
                pm.unsetTemporaryServerPrincipal()
            }
        }

        // The attachment job is queued under the reporter after the issue and comments have been
        // flushed.
        runWithFlushAs(reporter) {
            processAttachments(agreement, issue, descriptionComment, comments)
        }

        return ticketSharingInfo
    }

    private fun processDescription(ticketSharingInfo: XdTicketSharingInfo, comments: List<NHDComment>?): NHDComment? {
        if (comments == null) {
            return null
        }

        val issue = ticketSharingInfo.issue

        var descriptionComment: NHDComment? = null
        // Only a record with no mapped comment takes the first comment as its description and
        // remembers its uuid; when a mapping already exists, no comment is chosen and the
        // description is left as it was.
        if (ticketSharingInfo.commentMappedToDescriptionUuid == null && !comments.isEmpty()) {
            descriptionComment = comments.first()
            ticketSharingInfo.commentMappedToDescriptionUuid = descriptionComment.uuid
        } else {
            descriptionComment = comments.firstOrNull { ticketSharingInfo.commentMappedToDescriptionUuid == null }
        }

        descriptionComment?.let { comment ->
            issue.description = comment.body!!
            return comment
        }

        return null
    }

    private fun processComments(ticketSharingInfo: XdTicketSharingInfo, ticket: NHDTicket): List<Pair<NHDComment, XdIssueComment>> {
        // A comment is skipped if an issue comment with its uuid already exists or if its uuid was
        // recorded as processed earlier, so resending a ticket does not duplicate comments.
        val processed = ticketSharingInfoService.getProcessedComments(ticketSharingInfo)
        val comments = mutableListOf<Pair<NHDComment, XdIssueComment>>()
        ticket.comments?.forEach { c ->
            val uuid = c.uuid!!
            val existing = ticketSharingInfo.findCommentByUuid(uuid)
            val alreadyProcessed = processed.contains(uuid)
            if (existing == null && !alreadyProcessed) {
                // Throws if a new comment has no author or no author name.
                val author = ticketSharingInfo.agreement.resolveUser(c.author!!.uuid, c.author!!.name!!)
                logger.info(TicketsSubResourceProcessCommentsClosure1x1(author))

                // Comments whose author cannot be resolved, or whose body is blank, are dropped
                // without being marked as processed.
                if (author != null && !c.body.isNullOrBlank()) {
                    val answer = XdIssueComment.new(c.body!!, ticketSharingInfo.issue, author, TicketsSubResourceProcessCommentsClosure1x2)
                    // Stores the incoming uuid on the issue comment so findCommentByUuid can
                    // detect it on later updates.
                    answer.zendeskCommentUUID = uuid
                    comments.add(c to answer)
                }
            }
        }

        // Only the uuids of comments created in this call are added to the processed set.
        ticketSharingInfoService.addProcessedComments(ticketSharingInfo, comments.map { it.first.uuid }.toList().filterNotNull())
        return comments
    }

    private fun processCustomFields(agreement: XdAgreement, ticket: NHDTicket, issue: XdIssue) {
        // Nothing is copied unless the agreement enables custom-field sync.
        if (!agreement.syncCustomFields) {
            return
        }
        ticket.custom_fields?.zd_custom_fields?.forEach {
            // Keys and values are cast to String, so a non-string value throws; blank values are
            // skipped and never clear a field.
            val value = it.value as String?
            if (!value.isNullOrBlank()) {
                ticketSharingInfoService.setCustomFieldIfPossible(issue, it.key as String, value)
            }
        }
    }

    private fun processAttachments(agreement: XdAgreement,
                                   issue: XdIssue,
                                   descriptionComment: NHDComment?,
                                   comments: List<Pair<NHDComment, XdIssueComment>>?) {
        // The work is queued on the user action job processor rather than run now, so download
        // failures are not raised by this request.
        userActionJobProcessor.queue(TicketsSubResourceProcessAttachmentsClosure(descriptionComment, comments, issue, this, agreement))
    }

    internal fun XdAgreement.processAttachment(issue: XdIssue, attachment: NHDAttachment, author: XdUser, comment: XdIssueComment? = null) {
        // An unparsable senderUrl throws here, before the try block, so the error propagates out
        // of this method.
        val parsedSenderUrl = URL(senderUrl)
        val url = attachment.url

        // Attachments without a URL, or hosted elsewhere than the sender, are logged to the
        // security log and never fetched.
        if (url == null || !isSameHost(url, parsedSenderUrl)) {
            securityLogger.info(TicketsSubResourceProcessAttachmentClosure(url, this))
            return
        }

        try {
            val tmpFile = attachmentClient.target(url).request().get()
            // Content up to 1000000 bytes stays in memory and larger content goes to a temporary
            // file, using the content type and filename from the response and the attachment.
            val dfi = DiskFileItem("file", tmpFile.mediaType?.toString(), false, attachment.filename, 1000000, null)
            tmpFile.readEntity(InputStream::class.java).use { ins ->
                ins.copyTo(dfi.outputStream)
            }
            XdIssueAttachment.new(dfi, TicketsSubResourceProcessAttachmentClosure3(author, issue, comment))
        } catch(e: Exception) {
            logger.warn(e, TicketsSubResourceProcessAttachmentClosure4(attachment))
        }
    }

    private fun isSameHost(url: String, sender: URL): Boolean {
        return try {
            val parsed = URL(url)
            parsed.protocol == sender.protocol && parsed.host.equals(sender.host, ignoreCase = true)
        } catch (e: MalformedURLException) {
            // An unparsable URL counts as a different host.
            false
        }
    }

    /**
     * Runs action with the user as temporary server principal, flushes the result and always
     * unsets the principal, even when the action throws.
     */
    private inline fun <R> runWithFlushAs(user: XdUser, action: () -> R): R {
        val entity = user.entity
        val pm = principalManager

        try {
            pm.setTemporaryServerPrincipal(entity)
            val result = action()
            flush()
            return result
        } finally {
            pm.unsetTemporaryServerPrincipal()
        }
    }

    companion object: KSecurityLogging()
}
