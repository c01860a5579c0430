/*
 * Analyses one merge of issue events in a fixed order. It combines the events' positive masks,
 * then collects tag, saved-search and mention reasons into one register keyed by recipient. The
 * register goes to the reason statistics, and notify runs last. The register holds one
 * CompositeReason per user, so a user found by several paths gets one notification carrying all of
 * that user's reasons. Saved-search matching and issue snapshots run under a temporary server
 * principal, which is unset in a finally block.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.charisma.plugin.UserProfileService
import jetbrains.charisma.service.userProfileService
import jetbrains.exodus.util.ByteUtil
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.charisma.persistent.parser
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.event.category.comment.commentMentionCategory
import jetbrains.youtrack.event.category.issue.issueMentionCategory
import jetbrains.youtrack.notifications.data.IssueEntitySnapshotAdapter
import jetbrains.youtrack.notifications.data.change.IssueChangeAdapterFactory
import jetbrains.youtrack.notifications.data.event.eventNotificationMapper
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.digestIssueNotificationCase
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.persist.notificationPersistService
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.persistent.XdUserProfile
import jetbrains.youtrack.persistent.XdWatchRule
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.persistent.tags
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Finds who is to be notified of a merge of issue events, and why: the owners of the watch rules of the issue's
 * tags and of the saved searches the issue matches, and the users its description or comments newly mention. Each recipient gets one issue digest notification with the
 * changes the reasons let through, persisted for the sending durability.
 */
@Service("notificationIssueAnalyzer")
class NotificationIssueAnalyzer {
    /**
     * The companion supplies the logger used for the debug messages and for the warning of a
     * failed saved-search match.
     */
    companion object : KLogging()

    /**
     * Receives the register of each analysis before any notification is made.
     */
    @Autowired
    private lateinit var reasonStatistics: ReasonStatistics

    /**
     * Notify reads the register that the three analyze steps fill, so it has to run after them.
     */
    fun analyze(merge: EventMerge) {
        val issue = merge.container.toXd<XdIssue>()
        // A removed issue is neither analysed nor notified.
        if (issue.isRemoved) return
        // The positive masks of all events are combined with ByteUtil.or, starting from 0. An
        // event for which the mapper gives no mask adds 0. Tag and saved-search rules are matched
        // against this one combined mask.
        val cumulativeMask = merge.events.fold(0) { mask, event ->
            ByteUtil.or(mask, eventNotificationMapper.getPositiveMask(event) ?: 0)
        }
        // One register per merge. Its map keeps insertion order, so recipients are notified in the
        // order they were first found: tags, then saved searches, then mentions.
        val register = NotificationAnalysisMutable()
        analyzeIssueTags(register, issue, cumulativeMask)
        val statistics = SavedSearchAnalysisStatistics()
        analyzeSavedSearches(register, issue, cumulativeMask, statistics)
        logger.debug(NotificationIssueAnalyzerAnalyzeSavedSearchesClosure5(statistics, issue))
        analyzeMentions(register, issue, merge)
        // Statistics cover every reason found, including those of recipients that notify later
        // skips.
        reasonStatistics.gather(register)
        notify(merge, issue, register)
    }

    /**
     * Delegates to RuleType.matches with the rule's mask first and the merge's combined mask
     * second.
     */
    fun match(ruleMask: Int, cumulativeMask: Int): Boolean = RuleType.matches(ruleMask, cumulativeMask)

    /**
     * A user with no profile gets false.
     */
    fun isClusterNotificationEnabledFor(service: UserProfileService, owner: XdUser): Boolean =
            XdUserProfile.query(XdUserProfile::user eq owner).firstOrNull()?.enableDuplicateClusterNotifications ?: false

    /**
     * Returns the user's reason and creates an empty CompositeReason on first use. The cast holds
     * because every value in the register is put here.
     */
    private fun reasonOf(register: NotificationAnalysisMutable, user: XdUser): CompositeReason =
            register.reasons.getOrPut(user) { CompositeReason() } as CompositeReason

    private fun analyzeIssueTags(register: NotificationAnalysisMutable, issue: XdIssue, cumulativeMask: Int) {
        // This filter object decides which of a tag's watch rules count. It is given this
        // analyzer, the profile service, the combined mask and the issue.
        val ruleFilter = NotificationIssueAnalyzerAnalyzeIssueTagsClosure1x1(true, this, userProfileService, cumulativeMask, issue, null)
        // The tags are listed first. Then, for each tag, every watch rule whose folder is that tag
        // is filtered, and each passing rule adds a TagReason for its owner.
        issue.tags.asSequence().toList().forEach { tag: XdIssueTag ->
            XdWatchRule.query(XdWatchRule::watchFolder eq tag).asSequence().filter(ruleFilter).forEach { rule ->
                reasonOf(register, rule.owner).addTagReason(TagReason(rule, issue.idReadable))
            }
        }
    }

    private fun analyzeSavedSearches(register: NotificationAnalysisMutable, issue: XdIssue, cumulativeMask: Int, statistics: SavedSearchAnalysisStatistics) {
        // Only rules with a non-zero mask, on a saved-search folder, whose mask matches the
        // combined mask are kept. The list is built before any saved search is run.
        XdWatchRule.all().asSequence()
                .filter { it.mask != 0 && it.watchFolder is XdSavedQuery && match(it.mask, cumulativeMask) }
                .toList()
                .forEach { rule ->
                    val owner = rule.owner
                    // The cast holds because the filter kept only saved-search folders.
                    val savedQuery = rule.watchFolder as XdSavedQuery
                    // Checked counts every rule that passed the mask filter. Matched counts only
                    // the rules whose owner can see the folder and read the issue, and whose query
                    // matches. For example, 5 rules passing the filter with 2 matching give 5
                    // checked, 2 matched.
                    statistics.checked++
                    if (rule.watchFolder.isVisible(owner) && issue.isAccessible(Operation.READ, owner) && matches(savedQuery, issue, owner)) {
                        statistics.matched++
                        reasonOf(register, owner).addSavedSearchReason(SavedSearchReason(rule, issue.idReadable))
                    }
                }
    }

    private fun analyzeMentions(register: NotificationAnalysisMutable, issue: XdIssue, merge: EventMerge) {
        // Only mention events count. Each user such an event adds who can read the issue gets a
        // mention reason naming the event's target entity.
        merge.events.filter { it.category == issueMentionCategory || it.category == commentMentionCategory }.forEach { event ->
            event.addedLinks.map { it.toXd<XdUser>() }.filter { issue.isAccessible(Operation.READ, it) }.forEach { user ->
                reasonOf(register, user).mentionReasons.add(IssueMentionReason(event.target.toXd(), issue.idReadable))
            }
        }
    }

    private fun matches(savedQuery: XdSavedQuery, issue: XdIssue, owner: XdUser): Boolean {
        val manager = principalManager
        return try {
            // The query is parsed and matched with the saved search's owner as the temporary
            // server principal.
            manager.setTemporaryServerPrincipal(owner.entity)
            val parseResult = parser.parse(null, savedQuery.query, Context())
            val errors = parseResult.syntaxErrors?.toList().orEmpty()
            // A query with syntax errors never matches, and its errors are logged at debug level
            // only.
            if (errors.isNotEmpty()) {
                logger.debug(NotificationIssueAnalyzerAnalyzeSavedSearchesClosure(savedQuery, owner))
                logger.debug { errors.joinToString(transform = NotificationIssueAnalyzerAnalyzeSavedSearchesClosure3x1) }
                false
            } else {
                // The issue is matched on behalf of the owner.
                parseResult.matchesIssue(issue, Context(), owner)
            }
        } catch (t: Throwable) {
            // Any failure, Errors included, is logged and counted as no match, so the remaining
            // saved searches are still checked.
            logger.warn(t) { "Saved search ${savedQuery.entityId} of ${owner.entityId} was not matched against ${issue.idReadable}" }
            false
        } finally {
            // Runs on every exit path, so the owner's principal does not outlive this call.
            manager.unsetTemporaryServerPrincipal()
        }
    }

    private fun notify(merge: EventMerge, issue: XdIssue, register: NotificationAnalysisMutable) {
        // The merge's author is both the sender and the user each recipient is compared with.
        val author = merge.author.toXd<XdUser>()
        // One accumulator serves all recipients, so its non-silent adapters are built at most once
        // per merge.
        val accumulator = EventMergeAccumulator(merge)
        val case = digestIssueNotificationCase
        register.reasons.forEach { (recipient, reason) ->
            val profile = userProfileService.getNotificationsProfile(recipient)
            // Skips the author's own changes unless the author's profile asks for them, and skips
            // any issue whose thread the recipient muted.
            if ((recipient == author && !profile.isNotifyOnOwnChanges) || profile.isMutedThread(issue)) return@forEach
            val manager = principalManager
            val snapshot = try {
                // The snapshot is read with the recipient as principal, and the principal is unset
                // even if reading fails.
                manager.setTemporaryServerPrincipal(recipient.entity)
                IssueEntitySnapshotAdapter(issue)
            } finally {
                manager.unsetTemporaryServerPrincipal()
            }
            // No change adapter means nothing to tell this recipient, so no job is made.
            val change = IssueChangeAdapterFactory(snapshot).createChangeAdapter(accumulator, recipient, reason, false) ?: return@forEach
            // Every job the persist service makes gets the same data: snapshot, header, sender,
            // recipient, reason and change. Each job is then persisted.
            notificationPersistService.createNotificationPersistJobs(case, author, recipient, issue, merge, null) { data ->
                data[issueNotificationProperty] = snapshot
                data[headerNotificationProperty] = case.header.getValue()
                data[senderNotificationProperty] = author.entity
                data[recipientNotificationProperty] = recipient.entity
                data[reasonNotificationProperty] = reason
                data[changeNotificationProperty] = change
            }.forEach { it.persist() }
        }
    }

    /**
     * How many saved searches one analysis checked and how many the issue matched.
     */
    inner class SavedSearchAnalysisStatistics {
        var checked = 0
        var matched = 0
        /**
         * Set when the statistics object is made, so the time covers the whole saved-search step.
         */
        private val started = System.currentTimeMillis()

        /**
         * For example, 3 checked and 1 matched, made 12 ms earlier, for issue A-1 give "Saved
         * searches of A-1: 3 checked, 1 matched in 12 ms".
         */
        fun getMessage(issue: XdIssue): Any? =
                "Saved searches of ${issue.idReadable}: $checked checked, $matched matched in ${System.currentTimeMillis() - started} ms"
    }
}
