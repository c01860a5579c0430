/*
 * Stores the link between a shared helpdesk ticket, the agreement it arrived through and the
 * YouTrack issue it maps to, and keeps ticket tags and issue tags in step. Ticket status, comment
 * UUIDs and processed comments are handed to ticketSharingInfoService, while tags are read and
 * written against the issue's tags as seen by a tags owner. The tags owner is the issue's first
 * assignee, or else the project leader. Deleting either the agreement or the issue deletes this
 * record.
 */
package jetbrains.youtrack.zendesk.persistent

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.service.userFields
import jetbrains.charisma.service.watchFolderService
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.PropertyNotNull
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.runAs
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdWatchFolder
import jetbrains.youtrack.persistent.comments
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.zendesk.ticketSharingInfoService

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.xdBlobProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdStringProp

class XdTicketSharingInfo(entity: Entity) : HelpdeskSupport(entity) {

    companion object : XdNaturalEntityType<XdTicketSharingInfo>("TicketSharingInfo", LegacyStoreContainer) {
        const val INFO_TO_ISSUE_ASSOCIATION_NAME: String = "NHD_shared_issue"
        const val ISSUE_TO_INFO_ASSOCIATION_NAME = "NHD_ticket_sharing_info"
        internal const val COMMENT_UUID_PROPERTY_NAME = "NHD_comment_uuid"

        const val OPEN_STATUS = "open"
        /**
         * In the tag setter, existing issue tags whose lowercased name is in this set are never
         * removed, so an issue tag "Pending" survives even when the incoming list omits it.
         */
        val AVAILABLE_STATUSES = hashSetOf(
            "new",
            OPEN_STATUS,
            "pending",
            "solved"
        )

        /**
         * The agreement is set before init runs, so init can already read agreement-backed values
         * such as senderUrl or syncTags.
         */
        fun new(agreement: XdAgreement, init: XdTicketSharingInfo.() -> Unit): XdTicketSharingInfo {
            return new {
                this.agreement = agreement
                init()
            }
        }
    }

    override var uuid by xdStringProp()
    var originalId by xdIntProp()
    var agreement by xdLink1(XdAgreement, onTargetDelete = OnDeletePolicy.CASCADE)
    var commentMappedToDescriptionUuid by xdStringProp()
    var processedComments by xdBlobProp()
    var updatedByNhd by xdLongProp()

    /**
     * CLEAR drops the issue's back-link when this record is deleted; CASCADE deletes this record
     * when the issue is deleted.
     */
    var issue: XdIssue by xdLink1(
        XdIssue::ticketInfo,
        dbPropertyName = INFO_TO_ISSUE_ASSOCIATION_NAME,
        dbOppositePropertyName = ISSUE_TO_INFO_ASSOCIATION_NAME,
        onDelete = OnDeletePolicy.CLEAR,
        onTargetDelete = OnDeletePolicy.CASCADE
    )

    override val senderUrl: String get() = agreement.senderUrl

    override fun destructor() {
        super.destructor()
        // The linked issue may already be gone, so it is read safely
        getSafe(XdTicketSharingInfo::issue)?.let {
            // Clearing every stored comment UUID means findCommentByUuid can no longer resolve
            // those comments through this issue.
            it.comments.query(PropertyNotNull(COMMENT_UUID_PROPERTY_NAME))
                .asSequence()
                .forEach { comment ->
                    comment.zendeskCommentUUID = null
                }
        }
    }

    fun getOrCreateCommentUuid(comment: XdIssueComment): String {
        return ticketSharingInfoService.findOrCreateCommentUUID(this, comment)
    }

    fun getProcessedComments(): Collection<String> {
        return ticketSharingInfoService.getProcessedComments(this)
    }

    var status: String?
        get() = ticketSharingInfoService.getTicketStatus(this)
        set(value) = ticketSharingInfoService.setTicketStatus(this, value)

    var tags: List<String>?
        get() {
            // Sync tags is off - return empty collection of tags
            if (!agreement.syncTags) {
                return emptyList()
            }
            val owner = getTagsOwner()
            // Tags are limited to those the owner may see, the owner's star is dropped, and names
            // are deduplicated, so two visible tags both named "bug" yield one entry.
            return watchFolderService.applyTagPermissions(issue.tags, owner)
                .exclude(starService.findStar(owner))
                .asSequence()
                .map { it.name }
                .toSet()
                .toList()
        }
        set(value) {
            if (!agreement.syncTags) {
                return
            }
            // A null list becomes an empty set, so every retained tag is then untagged; the star
            // name is never synced.
            val updatedTags = value?.filter { it != starService.starName }?.toSet() ?: emptySet()
            val tagsOwner = getTagsOwner()

            runAs(tagsOwner) {
                val retainedExistingTags =
                    watchFolderService.applyTagPermissions(issue.tags)
                        .asSequence()
                        .filter { !AVAILABLE_STATUSES.contains(it.name.toLowerCase()) }
                        .toSet()
                // Example: retained {a, b} and incoming {b, c} give add {c} and remove {a}.
                val tagsToAdd = updatedTags - retainedExistingTags.map { it.name }
                val tagsToRemove = retainedExistingTags.filterNot { updatedTags.contains(it.name) }
                tagsToRemove.forEach { it.untagIssue(issue) }
                // An existing tag with the validated name is reused; only a tag reached through
                // findOrCreate is shared with the permitted group, and if both lookups return null
                // nothing is added.
                tagsToAdd.forEach {
                    (XdIssueTag.find(tagsOwner, XdWatchFolder.toValidName(it))
                        ?: XdIssueTag.findOrCreate(tagsOwner, it)?.apply {
                            agreement.permittedGroup?.let { g -> shareWith(g) }
                        })?.apply { issue.tags.add(this) }
                }
            }
        }

    /**
     * Throws if there is no assignee and the agreement's project is null.
     */
    private fun getTagsOwner() = userFields.getIssueAssignees(issue).firstOrNull() ?: agreement.project!!.leader

    /**
     * Returns null when no comment on the issue carries this UUID.
     */
    fun findCommentByUuid(uuid: String): XdIssueComment? =
        issue.comments.query(PropertyEqual(COMMENT_UUID_PROPERTY_NAME, uuid)).firstOrNull()
}
