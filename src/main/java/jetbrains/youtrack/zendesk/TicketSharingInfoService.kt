/*
 * Keeps a shared YouTrack issue and its Zendesk ticket in step through the issue's
 * XdTicketSharingInfo record. It maps the agreement's status field to and from a lowercase ticket
 * status, and writes Zendesk values into project custom fields. It also tracks which comment ids
 * are already processed as one gzipped blob per sharing record, and gives each issue comment a
 * stable id. syncWithZendesk queues a delayed job that pushes the ticket back through NHDRest
 * while acting as the given author.
 */
package jetbrains.youtrack.zendesk

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.HashSet
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.simple.common.SimpleCustomFieldType
import jetbrains.exodus.core.crypto.MessageDigestUtil
import jetbrains.exodus.core.execution.JobProcessorAdapter
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.executor.CharismaJob
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.zendesk.persistent.XdTicketSharingInfo
import jetbrains.youtrack.zendesk.persistent.ticketInfo
import jetbrains.youtrack.zendesk.persistent.zendeskCommentUUID
import jetbrains.youtrack.zendesk.rest.integration.NHDRest
import jetbrains.youtrack.zendesk.rest.integration.resources.UnprocessableEntityException

import kotlin.io.buffered
import kotlin.io.readLines

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import mu.KLogging

import org.springframework.stereotype.Service

@Service("ticketSharingInfoService")
open class TicketSharingInfoService {

    /**
     * The bean is looked up again on every access rather than held in a field.
     */
    private val integrationsJobProcessor: JobProcessorAdapter
        get() = ServiceLocator.getBean("integrationsJobProcessor") as JobProcessorAdapter

    /**
     * Returns null unless the agreement allows public comments and the issue's first status value,
     * lowercased, is one of AVAILABLE_STATUSES; for example a value named "Open" gives "open" only
     * if "open" is in that set.
     */
    fun getTicketStatus(ticketSharingInfo: XdTicketSharingInfo): String? {
        if (!ticketSharingInfo.agreement.allowsPublicComments) {
            return null
        }

        val statusField = ticketSharingInfo.agreement.statusField
        val field = statusField?.prototype?.getValues(ticketSharingInfo.issue)?.firstOrNull() as XdField?

        return field?.name?.toLowerCase(Locale.ROOT)?.takeIf { it in XdTicketSharingInfo.AVAILABLE_STATUSES }
    }

    /**
     * When public comments are not allowed, nothing is written and nothing is thrown.
     */
    fun setTicketStatus(xdTicketSharingInfo: XdTicketSharingInfo, status: String?) {
        if (xdTicketSharingInfo.agreement.allowsPublicComments) {
            if (status == null) {
                logger.warn { "Can't create issue with empty status." }
                throw UnprocessableEntityException()
            }

            val statusField = xdTicketSharingInfo.agreement.statusField
            if (statusField == null) {
                logger.warn { "Status field not specified in Zendesk Agreement." }
                throw UnprocessableEntityException()
            }

            val bundle = statusField.bundle as? XdFieldBundle
            // Looks up an existing bundle element by the status name and creates one only if none
            // matches; the value is null when the bundle is not an XdFieldBundle.
            val value = bundle?.findElement(status) ?: bundle?.createElement(status)
            statusField.prototype.setValue(xdTicketSharingInfo.issue, value)
        }
    }

    // Processed comment ids are stored as gzipped UTF-8 text, one id per line
    fun addProcessedComments(sharingInfo: XdTicketSharingInfo,
                             ids: Iterable<String>) {

        // The stored set is rewritten in full each time: the existing ids plus the new ones, each
        // followed by a newline.
        val stream = ByteArrayOutputStream()
        try {
            GZIPOutputStream(stream).let { os ->
                (getProcessedComments(sharingInfo) + ids).forEach { s ->
                    os.write(s.toByteArray(charset("UTF-8")))
                    os.write('\n'.toInt())
                }
                // Closing the GZIP stream writes the compressed trailer, so it must happen before
                // the buffer is copied below.
                os.close()
            }
        } catch (ex: IOException) {
            throw RuntimeException(ex)
        }

        sharingInfo.processedComments = ByteArrayInputStream(stream.toByteArray())
    }

    /**
     * Repeated ids collapse in the returned set, and the description-mapped comment id is always
     * included when present, so it is also written back by addProcessedComments.
     */
    fun getProcessedComments(sharingInfo: XdTicketSharingInfo): Collection<String> {
        val lines = HashSet<String>()
        sharingInfo.commentMappedToDescriptionUuid?.let { lines.add(it) }
        // With no stored blob, the result holds only the description-mapped id, or nothing at all.
        sharingInfo.processedComments ?: return lines

        try {
            GZIPInputStream(sharingInfo.processedComments).let { stream ->
                lines.addAll(stream.reader(Charsets.UTF_8).buffered().readLines())
            }
        } catch (ex: IOException) {
            throw RuntimeException(ex)
        }

        return lines
    }

    /**
     * The id is the SHA-1 of senderUrl + "comment" + the comment's entity id, so it stays the same
     * for a given comment and sender. On first creation it is also added to the processed set.
     */
    fun findOrCreateCommentUUID(sharingInfo: XdTicketSharingInfo, comment: XdIssueComment): String {
        if (comment.zendeskCommentUUID == null) {
            comment.zendeskCommentUUID = MessageDigestUtil.sha1(
                sharingInfo.senderUrl + "comment" + comment.entity.toIdString()
            );
            addProcessedComments(sharingInfo, listOf(comment.zendeskCommentUUID!!));
        }
        return comment.zendeskCommentUUID!!;
    }

    /**
     * Does nothing if the project has no custom field named by key.
     */
    fun setCustomFieldIfPossible(issue: XdIssue, key: String, value: String) {
        val id = issue.idReadable
        val customField = issue.project.getProjectCustomField(key)
        if (customField != null) {
            logger.info { "updating issue $id from zendesk: setting field value '$value' for '$key' field" }
            val prototype = customField.prototype
            val type = prototype.type
            if (type is BundleCustomFieldType) {
                val bpcf = customField as XdBundleProjectCustomField
                // Bundle fields take the first child whose name equals the value, creating a new
                // element if none exists, and are set to that single value.
                val bundleValue1 = bpcf.bundle.children.filter { it.name eq value }.firstOrNull()
                    ?: bpcf.bundle.createElement(value)
                prototype.setValues(issue, listOf(bundleValue1))
            } else {
                // All other fields parse the string through the project field and set it through
                // the simple field type.
                val obj = customField.createValueFromString(value)
                (type as SimpleCustomFieldType<*>).setValue(issue, prototype as XdAbstractCustomFieldPrototype, obj)
            }
        }
    }

    /**
     * Queues nothing when the issue has no ticket sharing info.
     */
    fun syncWithZendesk(issue: XdIssue, author: XdUser, ignoreStatus: Boolean = false) {
        val ticketSharingInfo = issue.ticketInfo
        ticketSharingInfo?.let {
            integrationsJobProcessor.queueIn(object : CharismaJob(issue.idReadable) {
                override fun execute() {
                    val entity = author.entity
                    val manager = principalManager
                    try {
                        // The push runs inside a transaction as the author, and the finally block
                        // clears the temporary principal even if putTicket throws.
                        manager.setTemporaryServerPrincipal(entity)
                        transactional { NHDRest(ticketSharingInfo.agreement).putTicket(ticketSharingInfo, ignoreStatus) }
                    } finally {
                        manager.unsetTemporaryServerPrincipal()
                    }
                }
            }, JOB_QUEUE_INTERVAL)
        }
    }

    /**
     * KLogging supplies the logger used by the methods above.
     */
    companion object : KLogging() {
        private val JOB_QUEUE_INTERVAL = 60L
    }

}
