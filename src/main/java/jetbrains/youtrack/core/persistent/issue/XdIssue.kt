/*
 * Models an issue stored as an Xodus entity through DNQ delegates: scalar properties and links are
 * kept on the wrapped entity, and derived getters build the readable id, title, draft and resolved
 * flags, and URLs. The companion creates issues, selects drafts and holds a per-thread switch for
 * update handling. An issue starts with number 0 from doInit, and beforeFlush gives it the
 * project's next number once it becomes reported. clone copies text and access lists and then runs
 * the registered copy handlers on the pair.
 */
package jetbrains.youtrack.core.persistent.issue

import java.net.URL

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiMpsType
import jetbrains.youtrack.core.annotations.ApiMpsTypes
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.EntityContainer
import jetbrains.youtrack.core.persistent.XdLogicalDeleteEntity
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.core.persistent.XdUpdateAware
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.XdNaturalWrapper
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.filter
import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.util.XdPropertyCachedProvider
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdStringProp

import mu.KLoggable
import mu.KLogger

import webr.framework.controller.BaseApplication

@ApiClass
@ApiDoc("Represents an issue in YouTrack.")
class XdIssue(entity: Entity) : XdEntity(entity),
        XdVisibilityEntity,
        XdTextContainer, EntityContainer<Entity>, XdMentionsProvider, XdProjectDocument, XdLogicalDeleteEntity,
        XdUpdateAware {

    /**
     * Registers the entity type "Issue" in LegacyStoreContainer; naturalWrap turns a raw Entity
     * into an XdIssue.
     */
    companion object : XdNaturalEntityType<XdIssue>("Issue", LegacyStoreContainer), XdNaturalWrapper, KLoggable {

        override val logger: KLogger = logger()
        val securityLogger = logger("security")
        val INMEMORY_DRAFT_AND_DELETED_FILTER: (XdIssue) -> Boolean = XdIssueCompanionINMEMORYDRAFTANDDELETEDFILTERClosure

        /**
         * Per-thread flag that is unset by default, so each thread starts with updates enabled and
         * no thread sees another's setting.
         */
        private val DISABLE_UPDATE = ThreadLocal<Boolean>()

        /**
         * Matches ids such as "ABC_1-42": letters, digits or underscores, a hyphen, then digits;
         * "ABC-" does not match.
         */
        const val ISSUE_ID_REGEX = "[a-zA-Z0-9_]+\\-\\d+"

        /**
         * Passes reporter, project, init and resetAccess to the inherited new; resetAccess is true
         * by default, and clone passes false.
         */
        fun new(reporter: XdUser, project: XdProject, resetAccess: Boolean = true,
                init: XdIssue.() -> Unit = XdIssueCompanionNewClosure): XdIssue =
                super.new(XdIssueCompanionNewClosure2(reporter, project, init, resetAccess))

        private fun <T> requiredForNonDrafts(): PropertyConstraintBuilder<XdIssue, T>.() -> Unit =
                XdIssueCompanionRequiredForNonDraftsClosure

        private fun requiredNonBlankForNonDrafts(): PropertyConstraintBuilder<XdIssue, String?>.() -> Unit =
                XdIssueCompanionRequiredNonBlankForNonDraftsClosure

        override fun naturalWrap(entity: Entity): XdIssue = XdIssue(entity)

        fun getDrafts(_project: XdProject): XdQuery<XdIssue> = XdIssue.filter(XdIssueCompanionGetDraftsClosure(_project))

        /**
         * Reads as enabled unless the flag holds true. Enabling removes the thread-local value
         * instead of storing false, so no entry is left on the thread; a caller that disables
         * should re-enable on the same thread.
         */
        var isUpdateEnabled: Boolean
            get() = DISABLE_UPDATE.get() == null || !DISABLE_UPDATE.get()
            set(value) {
                if (value) {
                    DISABLE_UPDATE.remove()
                } else {
                    DISABLE_UPDATE.set(true)
                }
            }
    }

    @ApiDoc("The date and time when the issue was assigned a state that is considered to be resolved.")
    @ApiMpsType(ApiMpsTypes.INSTANT)
    var resolved by xdNullableLongProp()

    @ApiDoc("The text that is entered as the issue summary.")
    override var summary by xdStringProp(constraints = requiredNonBlankForNonDrafts())

    @ApiDoc("The issue number in the project.")
    override var numberInProject by xdLongProp(constraints = requiredForNonDrafts())

    @ApiDoc("The text that is entered as the issue description.")
    override var description by xdBlobStringProp()

    @ApiDoc("When `true`, the issue description is parsed as Markdown. When `false`, the issue description is parsed as YouTrack Wiki.\nChanging this value does not transform the markup from one syntax to another.")
    @ApiSince("2017.4.38870")
    override var usesMarkdown by xdBooleanProp()

    // delegates to another property of this entity
    override var markupText: String? by XdIssue::description

    @ApiDoc("The date when the issue was created.")
    @ApiMpsType(ApiMpsTypes.INSTANT)
    override var created by xdLongProp(constraints = requiredForNonDrafts())

    @ApiDoc("The date when the issue was last updated.")
    @ApiMpsType(ApiMpsTypes.INSTANT)
    override var updated by xdLongProp()

    @ApiDoc("The user who last updated the issue.")
    override var updatedBy: XdUser by xdLink1(XdUser)

    @ApiDoc("The number of votes for an issue. For vote-related methods, see User.canVoteIssue, User.voteIssue, User.canUnvoteIssue, and User.unvoteIssue.")
    var votes by xdIntProp()

    @ApiDoc("The project to which the issue is assigned.")
    override var project: XdProject by XdPropertyCachedProvider(
            XdIssueSpecialInlinedXdParentOppositeMultiDefaultClosure(XdIssueProjectClosure2, null, null)
    )

    @ApiDoc("\nThe user who reported (created) the issue.\n@example\nissue.fields.Assignee = issue.reporter;\n    ")
    override var reporter: XdUser by xdLink1(XdUser)

    /**
     * Draft state rests only on this link: isDraft, idReadable and getUrl all treat any issue with
     * a draft owner as a draft.
     */
    var draftOwner: XdUser? by XdPropertyCachedProvider(
            XdIssueSpecialInlinedXdLink01OppositeMultiClosure(XdIssueDraftOwnerClosure2, "draftOwner", "draft",
                    OnDeletePolicy.CLEAR, OnDeletePolicy.CASCADE)
    )

    override var deleted by xdBooleanProp()

    /**
     * When the parent issue is deleted this link is cleared, not the child.
     */
    var parent: XdIssue? by xdLink0_1(XdIssue, onTargetDelete = OnDeletePolicy.CLEAR)
    var commentsCount by xdIntProp()
    var jiraVisibleId by xdStringProp()
    var liveCommentsCount by xdIntProp()

    val notifiedUsers: XdMutableQuery<XdUser> by xdLink0_N(
            XdUser,
            onTargetDelete = OnDeletePolicy.CLEAR
    )

    /**
     * Owner access always follows the reporter, so changing the reporter changes the owner.
     */
    override val permittedOwner: XdUser? get() = reporter
    override val permittedGroup: XdMutableQuery<XdUserGroup> by XdPropertyCachedProvider(
            XdIssueSpecialInlinedXdLink0NOppositeMultiDefaultClosure(XdIssuePermittedGroupClosure2, null, null,
                    OnDeletePolicy.FAIL, OnDeletePolicy.FAIL)
    )
    override val permittedUser: XdMutableQuery<XdUser> by XdPropertyCachedProvider(
            XdIssueSpecialInlinedXdLink0NOppositeMultiDefaultClosure2(XdIssuePermittedUserClosure2, null, null,
                    OnDeletePolicy.FAIL, OnDeletePolicy.FAIL)
    )
    val projectTrace: XdMutableQuery<XdIssueKey> by xdLink0_N(
            XdIssueKey, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR
    )

    var duplicateCluster by xdLongProp()

    /**
     * Drafts share one fixed id. Otherwise the id is the project short name and number, with "???"
     * for zero or negative numbers: project "ABC" gives "ABC-???" before numbering and "ABC-12"
     * after.
     */
    override val idReadable: String
        get() = when {
            isDraft -> "Issue.Draft"
            else -> "${project.shortName}-${if (numberInProject <= 0) "???" else numberInProject.toString()}"
        }

    /**
     * Joins summary and readable id, e.g. "Crash on save : ABC-12"; the buffer is sized for the
     * summary plus 16 characters. A null summary is written by StringBuilder as "null".
     */
    val title: String
        get() {
            val summary = summary
            val builder = StringBuilder((summary?.length ?: 0) + 16)
            builder.append(summary)
            builder.append(" : ")
            builder.append(idReadable)
            return builder.toString()
        }

    val isDraft: Boolean get() = draftOwner != null

    val isResolved: Boolean get() = resolved != null

    /**
     * isNew comes from XdEntity, so an issue created in the current transaction is not yet
     * reported even when it is neither a draft nor deleted.
     */
    fun isReported(): Boolean = !isDraft && !isNew && !deleted

    /**
     * True when the issue has no draft owner now and either the value read through getOldValue was
     * non-null at the start of the transaction or the entity is new.
     */
    val becomesReported: Boolean get() = draftOwner == null && (getOldValue(XdIssueBecomesReportedClosure) != null || isNew)

    override val mentionedIssues: XdMutableQuery<XdIssue> by xdLink0_N(XdIssue, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedUsers: XdMutableQuery<XdUser> by xdLink0_N(XdUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedArticles: XdMutableQuery<XdArticle> by xdLink0_N(XdArticle, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Sets number to 0, which beforeFlush treats as unnumbered. Created and updated share one
     * timestamp. updatedBy takes the current user, else the reporter, and is left unset when both
     * are null. Default custom field values are applied last.
     */
    fun doInit(reporter: XdUser?) {
        summary = null
        description = null
        votes = 0
        numberInProject = 0
        val now = eventContextProvider.currentTime
        updated = now
        (eventContextProvider.currentUser ?: reporter)?.let { updatedBy = it }
        created = now
        issueCustomFieldsPlugin.setDefaultFiledValues(this)
    }

    /**
     * Creates the copy with resetAccess false, then copies summary, description, markup flag and
     * both access lists; any other data reaches the copy only through issueCopyHandlers, which
     * receives the source and the copy.
     */
    fun clone(): XdIssue {
        val clone = XdIssue.new(reporter, project, false)

        clone.summary = this.summary
        clone.description = this.description
        clone.usesMarkdown = this.usesMarkdown
        clone.permittedGroup addAll this.permittedGroup
        clone.permittedUser addAll this.permittedUser

        issueCopyHandlers.handle(this, clone)

        return clone
    }

    /**
     * The request context path is used only for relative URLs built during request processing;
     * otherwise the configured base URL is used. Drafts link to the new-issue page by entity id,
     * others to "/issue/" plus the readable id, e.g. base B gives "B/issue/ABC-12".
     */
    fun getUrl(relative: Boolean = false): String {
        val baseUrl =
                if (relative && BaseApplication.isInsideRequestProcessing())
                    BaseApplication.getRequest().contextPath
                else
                    XdNotificationsConfig.get().baseUrl
        val issuePath = if (isDraft) baseUrl + "/newIssue?draftId=$entityId"
        else "$baseUrl/issue/$idReadable"
        // For relative URLs the path is resolved against the configured base URL and only the path
        // and query are kept, so a context path like "/yt" gives "/yt/issue/ABC-12".
        return if (relative) {
            // When no request is active the path is already absolute, so resolving it discards the
            // base and keeps only its path and query.
            URL(URL(XdNotificationsConfig.get().baseUrl), issuePath).file
        } else {
            issuePath
        }
    }

    override fun beforeFlush() {
        super.beforeFlush()
        // An issue reported with no number yet takes the project's next one, as an article does.
        if (becomesReported && numberInProject == 0L) resetNumberInProject()
    }

    /**
     * Reads the project through getSafe, and check throws IllegalStateException naming the entity
     * id when no project is linked.
     */
    fun resetNumberInProject() {
        val project = getSafe(XdIssueResetNumberInProjectProjectClosure) as XdProject?
        check(project != null) { "No project for issue $entityId" }
        numberInProject = project.nextIssueNumber()
    }

    override val wrappedEntity: Entity = entity

    override val entityLocalId: Long get() = entityId.localId

    /**
     * Strictly earlier: with updated 1000 and retention 500, startTime 1600 gives true (1500 <
     * 1600), while startTime 1500 gives false.
     */
    override fun isExpired(startTime: Long): Boolean {
        return updated + XdDeleteIssuesConfig.get().retentionMillis < startTime
    }
}
