/*
 * Persistent mail rule that reads one folder of a mailbox and turns each fetched email into a new
 * issue or a comment, or records why it was skipped. `process` walks the folder through the given
 * `EmailFetcher` with a per-message closure, then stores whether the log needs checking and
 * flushes. `processMessage` runs a fixed chain: parse check, regex filter, author resolution
 * through the `fromPolicy` child, ban check, issue lookup. Only after that chain does it act as
 * the author and pick a notification, auto-reply, comment or new issue. Each rejection helper
 * records the outcome on the shared `MailboxFetcher`, usually flushes, and logs a line prefixed by
 * `getDebugInfo`.
 */
package jetbrains.youtrack.mailbox.persistence

import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics
import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.charisma.service.markupRenderFactory
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.mailbox.fetch.EmailFetcher
import jetbrains.youtrack.mailbox.fetch.FetchedMessage
import jetbrains.youtrack.mailbox.fetch.MailboxFetcher
import jetbrains.youtrack.mailbox.fetch.messageId
import jetbrains.youtrack.mailbox.notifications.mailboxNotificationService
import jetbrains.youtrack.mailbox.service.mailboxContentFactory
import jetbrains.youtrack.notifications.sending.messageIdUtils
import jetbrains.youtrack.persistent.security.isAccessible
import jetbrains.youtrack.persistent.security.issueSecurityService
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.first
import kotlinx.dnq.toXd
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChild1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp
import mu.KLoggable
import mu.KLogger
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMessage
import java.util.concurrent.atomic.AtomicReference
import java.util.regex.Pattern

@Suppress("unused")
class XdMailboxRule(entity: Entity) : XdEntity(entity) {
    /**
     * Binds the rule to the "MailRule" entity type in the legacy store and supplies the logger
     * used by every log line below.
     */
    companion object : XdNaturalEntityType<XdMailboxRule>("MailRule", LegacyStoreContainer), KLoggable {
        override val logger: KLogger
            get() = logger()
    }

    /**
     * The rule belongs to one mailbox through that mailbox's `rules` aggregation, and
     * `mailbox.debugString` prefixes every log message.
     */
    var mailbox: XdMailbox by xdParent(XdMailbox::rules)

    /**
     * Receives the "cannot resolve user" and "no permission" notifications.
     */
    var maintainer by xdLink1(XdUser)

    /**
     * Deleting the target project deletes this rule too, so `project` is never left dangling.
     */
    var project by xdLink1(XdProject, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Owned child whose back link is `mailMapping`; `processMessage` asks it to turn the sender's
     * name and address into a user and password.
     */
    var fromPolicy: XdFromPolicy by xdChild1(XdFromPolicy::mailMapping)

    var folder by xdStringProp()

    /**
     * Recipient filter used by `matchesTo` and passed to `getFromEmails`; a null or blank value
     * accepts every recipient.
     */
    var to by xdStringProp()

    var doNotDiscardBracketsContents by xdBooleanProp()

    var filterAutoReplies by xdBooleanProp()

    var starRecipients by xdBooleanProp()

    /**
     * `process` passes the negation of this flag to `foreachMessage`.
     */
    var deleteAfterFetch by xdBooleanProp()

    var newIssueCommand by xdStringProp()

    var newCommentCommand by xdStringProp()

    /**
     * When set, each line of `autoReplyRegexes` is searched in the subject, and also in the body
     * when `applyFilterToBody` is set.
     */
    var filterByRegexes by xdBooleanProp()

    var applyFilterToBody by xdBooleanProp()

    var autoReplyRegexes by xdStringProp()

    /**
     * Rewritten by every `process` call from the closure's result.
     */
    var checkLogWarning by xdBooleanProp()

    var fewUsersWarning by xdBooleanProp()

    var originalTimestamps by xdBooleanProp()

    /**
     * Passed to `getStrippedTextBody` when the body is checked against the filter regexes.
     */
    var plainTextDescription by xdBooleanProp()

    var disabled by xdBooleanProp()

    /**
     * Defaults for a new rule: attached to the first mailbox, owned by the current user only if
     * one is logged in, and using the auto-create sender policy, which `getFromPolicyPresentation`
     * reports as "SENDER_OR_NEW_USER".
     */
    override fun constructor() {
        super.constructor()
        this.mailbox = XdMailbox.all().first()
        loggedInUserOrNull?.let { this.maintainer = it.toXd() }
        this.filterAutoReplies = true
        this.starRecipients = true
        this.deleteAfterFetch = false
        this.fromPolicy = XdAutoCreateUserPolicy.new()
        this.fewUsersWarning = false
        this.originalTimestamps = true
    }

    fun process(folderFetcher: EmailFetcher) {
        // Starts as false and is shared with the closure. Only a final value of exactly true sets
        // `checkLogWarning`; null counts as false.
        val needToCheckLog = AtomicReference<Boolean?>(false)

        val fetcher = MailboxFetcher(mailbox)
        folderFetcher.foreachMessage(folder, !deleteAfterFetch, XdMailboxRuleProcessClosure(this, fetcher, needToCheckLog))
        checkLogWarning = needToCheckLog.get() == true

        // Persists the warning flag together with whatever the closure changed.
        flush()
    }


    /**
     * Returns true when a notification is attached, and otherwise the result of `createComment` or
     * `createIssue`. Every rejection returns false. The filter runs before author resolution, so a
     * filtered message from an unknown sender never triggers a "cannot resolve user" notification.
     */
    internal fun processMessage(fetcher: MailboxFetcher, message: FetchedMessage): Boolean {
        try {
            // Reading `from` forces header parsing here, so a malformed message is recorded as
            // invalid before any later step touches it.
            message.message.from // trigger parsing error
        } catch (e: MessagingException) {
            this.invalidEmailFormat(fetcher, message, e)
            return false
        }

        if (this.isFilteredMessage(message)) {
            this.registerFilteredMessage(fetcher, message)
            return false
        }

        val (author, password) = this.fromPolicy.resolveUser(message.fromName, message.fromEmail)
        if (author == null) {
            this.unresolvedAuthor(fetcher, message)
            return false
        }
        if (author.banned) {
            this.bannedAuthor(fetcher, message, author)
            return false
        }

        val issue = findAssociatedIssue(fetcher, message)

        // Captured once so that the `finally` block unsets the principal on the same instance it
        // was set on.
        val _principalManager = principalManager
        try {
            // From here on, permission checks and content creation run as the author. The
            // `finally` block clears this on every return and on exceptions.
            _principalManager.setTemporaryServerPrincipal(author.entity)

            // A notification is attached only when a linked issue was found or the host header
            // matches this server. This is the one branch that returns true without creating
            // content.
            if ((issue != null || isFromThisServer(message)) && isYoutrackNotification(message)) {
                this.attachYoutrackNotification(fetcher, message, issue)
                return true
            }

            // Auto-replies are recognised only for messages already tied to an issue; one with no
            // issue continues to the issue-creation path.
            if (issue != null && filterAutoReplies && message.isAutoReply) {
                this.attachAutoReply(fetcher, message, issue)
                return false
            }

            if (issue != null) {
                if (author.hasPermissionInProject(Permission.CREATE_COMMENT, issue.project)
                        && issueSecurityService.isAccessible(issue, Operation.READ, author)
                ) {

                    statisticsService.incForInstance(ServiceLocator.getBean("createdComment") as StatisticsFeatureDescription)
                    return mailboxContentFactory.createComment(fetcher, this, author, password, issue, message)
                }

                // This does not return. The message falls through and may still become a new issue
                // in the rule's project if the author has CREATE_ISSUE there.
                this.noPermissionsToCreateComment(message, maintainer, author, issue)
            }

            if (author.hasPermissionInProject(Permission.CREATE_ISSUE, project)) {
                statisticsService.incForInstance(ServiceLocator.getBean("createdIssue") as StatisticsFeatureDescription)
                return mailboxContentFactory.createIssue(fetcher, this, author, password, message)
            }

            this.noPermissionsToCreateIssue(fetcher, message, maintainer, author, project)
            return false
        } finally {
            _principalManager.unsetTemporaryServerPrincipal()
        }
    }


    /**
     * Convenience overload that applies the policy to this rule's own entity.
     */
    fun setFromPolicyFromPresentationAndUser(policy: String, user: XdUser?) {
        setFromPolicyFromPresentationAndUser(policy, user?.entity, entity)
    }

    /**
     * Only the two named policy types are checked; any other child type is reported as
     * "ALWAYS_PREDEFINED".
     */
    fun getFromPolicyPresentation(entity: Entity): String {
        return if (DnqUtils._instanceOf(AssociationSemantics.getToOne(entity, "fromPolicy"), "AutoCreateUserPolicy"))
            "SENDER_OR_NEW_USER"
        else if (DnqUtils._instanceOf(AssociationSemantics.getToOne(entity, "fromPolicy"), "DefaultUserPolicy"))
            "SENDER_OR_DEFAULT"
        else
            "ALWAYS_PREDEFINED"
    }

    /**
     * The auto-create policy has no user. The other two policies expose their linked `user`, and
     * any unrecognised child type is read as a predefined policy.
     */
    fun getFromPolicyUser(entity: Entity): Entity? {
        return if (DnqUtils._instanceOf(AssociationSemantics.getToOne(entity, "fromPolicy"), "AutoCreateUserPolicy"))
            null
        else if (DnqUtils._instanceOf(AssociationSemantics.getToOne(entity, "fromPolicy"), "DefaultUserPolicy"))
            AssociationSemantics.getToOne(
                DnqUtils.`as`(AssociationSemantics.getToOne(entity, "fromPolicy"), "DefaultUserPolicy"),
                "user"
            )
        else
            AssociationSemantics.getToOne(
                DnqUtils.`as`(AssociationSemantics.getToOne(entity, "fromPolicy"), "PredefinedUserPolicy"),
                "user"
            )
    }

    /**
     * Replaces the `fromPolicy` child with a new policy built from the presentation string. An
     * unknown string leaves the rule unchanged, and the two user-based policies require a non-null
     * `user`, otherwise `!!` throws.
     */
    fun setFromPolicyFromPresentationAndUser(policyPresentation: String, user: Entity?, entity: Entity) {
        when (policyPresentation) {
            "SENDER_OR_NEW_USER" -> AggregationAssociationSemantics.setOneToOne(
                entity,
                "fromPolicy",
                "mailMapping", XdAutoCreateUserPolicy.new().entity
            )
            "SENDER_OR_DEFAULT" -> AggregationAssociationSemantics.setOneToOne(
                entity,
                "fromPolicy",
                "mailMapping", XdDefaultUserPolicy.new(user!!.toXd<XdUser>()).entity
            )
            "ALWAYS_PREDEFINED" -> AggregationAssociationSemantics.setOneToOne(
                entity,
                "fromPolicy",
                "mailMapping", XdPredefinedUserPolicy.new(user!!.toXd<XdUser>()).entity
            )
        }

    }

    val newUserPolicyPresentation: String
        get() = getFromPolicyPresentation(entity)

    val newUserPolicyUser: XdUser?
        get() {
            val fromPolicyUser = getFromPolicyUser(entity)
            return fromPolicyUser?.toXd()
        }

    /**
     * Gate applied before processing, with three ways to reject: no Message-ID, recipients failing
     * the `to` filter or unreadable headers, and a previously seen message whose status forbids
     * retry. A known message with no status or with retry allowed passes.
     */
    internal fun isAcceptable(fetcher: MailboxFetcher, id: String?, message: Message): Boolean {
        if (id == null) {
            logger.info("${this.mailbox.debugString}[Message] [from: ${message.from?.firstOrNull()}] -X message has no Message-ID, skipping")
            return false
        }
        try {
            if (!matchesTo(message)) {
                logger.info("${this.mailbox.debugString}[Message] [${id}] -X message recipients doesn't match 'to' filter")
                return false
            }
        } catch (exception: MessagingException) {
            logger.warn("${this.mailbox.debugString}[Message] [${id}] -X corrupted message", exception)
            logger.debug("Full stack trace", exception)
            return false
        }
        if (fetcher.findMessage(id)?.status?.retry == false) {
            logger.debug("${this.mailbox.debugString}[Message] [${id}] -X already fetched, refetching is prohibited")
            return false
        }
        return true
    }

    /**
     * TO and CC recipients are pooled. Any one of them equal to the trimmed filter, ignoring case,
     * accepts the message. For example, a filter of " Support@host " matches a recipient
     * "support@host".
     */
    private fun matchesTo(m: Message): Boolean {
        val to = m.getRecipients(MimeMessage.RecipientType.TO).orEmpty()
        val cc = m.getRecipients(MimeMessage.RecipientType.CC).orEmpty()
        val toFilter = this.to
        if (!toFilter.isNullOrBlank()) {
            return (to.asList() + cc).any {
                val inetAddress = it as InternetAddress
                logger.debug("${this.mailbox.debugString}Checking recipient <${inetAddress.address}> against the filter <${this.to}>")
                inetAddress.address.equals(this.to?.trim(), ignoreCase = true)
            }
        }
        return true
    }

    private fun findAssociatedIssue(fetcher: MailboxFetcher, message: FetchedMessage): XdIssue? {
        // First choice is an issue already linked to any message this one refers to, or to its own
        // id, skipping deleted issues.
        val seenMessageIssue = (message.relatedIds + message.id).asSequence()
            .map { fetcher.findRelatedMessage(it)?.issue }
            .filterNotNull()
            .firstOrNull { !it.deleted }
        if (seenMessageIssue != null) {
            return seenMessageIssue
        }
        // The local part of the ids it refers to (a reply to the issue's notification names its
        // root id) and of its own Message-ID is tried as an issue id. For example, "ABC-12@host"
        // yields "ABC-12".
        val byId = (message.relatedIds + message.id).asSequence().mapNotNull { issueByIdProvider.getIssueById(it.split("@").first()) }.firstOrNull()
        if (byId != null) {
            return byId
        }
        // Last resort: the rule's own project is tried first, then every non-archived project, and
        // the first subject match that resolves to an issue wins.
        val projects = sequenceOf(this.project) + XdProject.all().filter { it.archived eq false }.asSequence()
        // looks for an issue id of the candidate project in the subject
        return projects.map {
            // The word boundaries keep a short name from matching inside a longer token. With
            // short name "ABC", the subject "Re: ABC-12 crash" yields "ABC-12", while "XABC-12"
            // does not match.
            Regex("\\b" + Regex.escape(it.shortName) + "-\\d+\\b").find(message.subject.orEmpty())
                ?.let { match -> issueByIdProvider.getIssueById(match.value) }
        }.filterNotNull().firstOrNull()
    }

    /**
     * Returns true as soon as any regex line matches. If filtering is off or no regexes are
     * stored, nothing is filtered.
     */
    private fun isFilteredMessage(message: FetchedMessage): Boolean {
        if (filterByRegexes && autoReplyRegexes != null) {
            // Trailing empty lines are dropped so a final newline adds no extra pattern.
            val regexes = autoReplyRegexes!!.split("\n").dropLastWhile { it.isEmpty() }.toTypedArray()
            for (regex in regexes) {
                val p = Pattern.compile(regex)
                if (p.matcher(message.subject).find()) {
                    return true
                }
                var z1 = false
                if (applyFilterToBody) {
                    // The body is stripped of content tied to the sender addresses found through
                    // the `to` filter, then has its markup removed before matching.
                    val strippedTextBody = message.getStrippedTextBody(message.getFromEmails(to), plainTextDescription)
                    var text = strippedTextBody ?: ""
                    try {
                        text = markupRenderFactory.createBuilder().removeMarkup(text)
                        z1 = p.matcher(text).find()
                    } catch (t: Throwable) {
                        logger.error("Cannot unwikify message text: $text", t)
                        // If markup removal fails, the message is treated as filtered rather than
                        // passed on.
                        z1 = true
                    }
                }
                if (z1) return true
            }
            return false
        } else {
            return false
        }
    }


    /**
     * A message counts as a notification when its Message-ID was generated by this system or it
     * carries an "X-YouTrack-Issue" header. A header read failure counts as not a notification.
     */
    private fun isYoutrackNotification(message: FetchedMessage): Boolean {
        try {
            val id = message.message.messageId
            val matchById =
                if (id == null) false else messageIdUtils.isYoutrackGeneratedMessageId(id)
            val hasIssueHeader = message.message.getHeader("X-YouTrack-Issue") != null
            return matchById || hasIssueHeader
        } catch (e: MessagingException) {
            return false
        }

    }

    private fun isFromThisServer(message: FetchedMessage): Boolean {
        val headers = message.message.getHeader("X-YouTrack-Host")
        // True when any "X-YouTrack-Host" header value appears as a substring of the configured
        // base URL; a message without the header is false.
        return headers?.any { xdNotificationsConfig.baseUrl!!.contains(it) } ?: false
    }

    /**
     * Records the message as unresolved and notifies the maintainer about the rule's project. The
     * flush persists the record before the warning is logged.
     */
    private fun unresolvedAuthor(fetcher: MailboxFetcher, message: FetchedMessage) {
        fetcher.unresolvedUser(message)
        mailboxNotificationService.notifyCantResolveUser(project.entity, message, maintainer)
        statisticsService.incForInstance(ServiceLocator.getBean("reportedNotFound") as StatisticsFeatureDescription)
        flush()
        logger.warn("${this.getDebugInfo(message)} -X could not resolve message author")
    }

    /**
     * Banned senders are recorded and counted but produce no notification to the maintainer.
     */
    private fun bannedAuthor(fetcher: MailboxFetcher, message: FetchedMessage, author: XdUser) {
        fetcher.fromBannedUser(message, author)
        statisticsService.incForInstance(ServiceLocator.getBean("messageFromBannedUser") as StatisticsFeatureDescription)
        flush()
        logger.warn("${this.getDebugInfo(message)} -X message author [${author.login}] is banned")
    }

    /**
     * Public so that callers outside `processMessage` can record a parse failure. `e` may be null,
     * in which case the log line has no stack trace.
     */
    fun invalidEmailFormat(fetcher: MailboxFetcher, message: FetchedMessage, e: MessagingException?) {
        fetcher.invalidEmailFormat(message)
        flush()
        logger.warn("${this.getDebugInfo(message)} -X invalid email format", e)
    }

    private fun noPermissionsToCreateIssue(
        fetcher: MailboxFetcher,
        message: FetchedMessage,
        maintainer: XdUser,
        author: XdUser,
        project: XdProject
    ) {
        fetcher.noPermissionsUser(message, author)
        mailboxNotificationService.notifyResolvedUserHasNoRightsToCreateIssue(project.entity, message, maintainer)
        flush()
        logger.warn("${this.getDebugInfo(message)} -X message author [${author.login}] has no permission to create issue")
    }

    /**
     * Unlike the other rejection helpers, this records nothing on the fetcher and does not flush,
     * because `processMessage` goes on to try creating an issue.
     */
    private fun noPermissionsToCreateComment(message: FetchedMessage, maintainer: XdUser, author: XdUser, issue: XdIssue) {
        mailboxNotificationService.notifyResolvedUserHasNoRightsToCreateComment(issue, message, maintainer)
        logger.warn("${this.getDebugInfo(message)} -X message author [${author.login}] has no permission to create comment")
    }

    private fun registerFilteredMessage(fetcher: MailboxFetcher, message: FetchedMessage) {
        fetcher.filteredMessage(message)
        flush()
        logger.info("${this.getDebugInfo(message)} -> marked as filtered")
    }

    private fun attachAutoReply(fetcher: MailboxFetcher, message: FetchedMessage, issue: XdIssue) {
        fetcher.autoReply(message, issue)
        statisticsService.incForInstance(ServiceLocator.getBean("createdAutoReply") as StatisticsFeatureDescription)
        flush()
        logger.info("${this.getDebugInfo(message)} -> included in issue ${issue.idReadable} thread as autoreply")
    }

    /**
     * `issue` may be null when only the host header matched, so the log line can show "null" as
     * the issue id.
     */
    private fun attachYoutrackNotification(fetcher: MailboxFetcher, message: FetchedMessage, issue: XdIssue?) {
        fetcher.youtrackNotification(message, issue)
        flush()
        logger.info("${this.getDebugInfo(message)} -> included in issue ${issue?.idReadable} thread as Youtrack notification")
    }

    /**
     * Shared log prefix: the mailbox's debug string, a "[Message]" tag, then the message's own
     * debug form.
     */
    fun getDebugInfo(message: FetchedMessage): String {
        return "${this.mailbox.debugString}[Message] " + message.toDebugString()
    }

}
