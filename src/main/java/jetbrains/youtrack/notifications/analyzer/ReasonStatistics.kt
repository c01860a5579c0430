/*
 * Counts why users get notifications, for usage statistics, but only when a configuration flag is
 * on and statistics collection is allowed. gather walks the reasons of an analysed notification
 * inside a transaction and counts each saved-search, tag and mention reason.
 * staticAnalyseWatchRules instead counts the configured watch rules themselves, in batches. Both
 * paths reach handleWatchFolder, which turns each set bit of a mask into one counter named from
 * prefix, folder id, bit number and folder name.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdWatchFolder
import jetbrains.youtrack.persistent.XdWatchRule
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.filter
import kotlinx.dnq.toXd
import org.springframework.stereotype.Service

@Service("reasonStatistics")
class ReasonStatistics {
    /**
     * Prepended to every counter name this class builds; empty by default.
     */
    var prefix: String = ""

    private var enabled: Boolean? = null

    /**
     * Evaluated on first read and cached in enabled, so this instance never sees later changes to
     * the parameter or to the collection permission.
     */
    private val isEnabled: Boolean
        get() {
            if (enabled == null) {
                enabled = "true" == ConfigurationParameter.getParameter(GATHER_REASON_STATISTICS_KEY) &&
                        jetbrains.youtrack.api.statistics.statisticsService.isAllowedToCollectStat
            }
            return enabled!!
        }

    fun gather(register: NotificationAnalysisMutable?) {
        if (!isEnabled) {
            return
        }

        // A null or empty register means there is nothing to count, so no transaction is opened.
        if (register != null && register.isNotEmpty) {
            transactional {
                register.reasons.entries.forEach {
                    // Every value is cast to CompositeReason, so any other reason type makes the
                    // cast throw.
                    handleCompositeReason(it.value as CompositeReason)
                }
            }
        }
    }

    /**
     * Returns false without touching the database when disabled. Otherwise it counts every rule
     * with a non-zero mask, in batches of 1000, and returns true; a rule counts only if its folder
     * is visible to the rule's owner.
     */
    fun staticAnalyseWatchRules(): Boolean {
        if (!isEnabled) {
            return false
        }
        XdWatchRule.filter {
            it.mask ne 0
        }.processInBatches(
            "Watch rule statistics gathering: processed %d watch rules. Speed %1.1f element/sec",
            1000
        ) {
            if (it.watchFolder.isVisible(it.owner)) {
                val watchFolder = it.watchFolder
                handleWatchFolder(watchFolder, RULE_STATISTICS_CATEGORY, it.mask, watchFolder is XdIssueTag)
            }
        }
        return true
    }

    private fun handleWatchFolder(watchFolder: XdWatchFolder, category: String, mask: Int, tag: Boolean) {
        // A tag named like the star tag is counted under a shared star name and placeholder id, so
        // every user's star folder lands in the same counters.
        val star = tag && starService.getStarName() == watchFolder.name
        val name = if (star) STAR_STATISTICS_NAME else watchFolder.name
        val id = if (star) NO_ENTITY_ID else watchFolder.entityId.toString()

        // Tests bits 1 through 8 of the mask; bit 0 is never counted. For mask 6 only bits 1 and 2
        // are set, giving ids ending "-1[name]" and "-2[name]".
        var i = 1
        do {
            val notificationReasonName = i++
            if ((mask and (1 shl notificationReasonName)) != 0) {
                val reasonId = prefix + id + '-' + notificationReasonName + '[' + name + ']'
                statisticsService.incForInstance(createDescription(category, reasonId))
            }
        } while (i <= 8)
    }

    private fun handleWatchFolderReason(reason: WatchFolderReason, tag: Boolean) {
        val watchFolder = reason.underlyingEntity.toXd<XdWatchFolder>()
        handleWatchFolder(watchFolder, REASON_STATISTICS_CATEGORY, reason.mask, tag)
    }

    private fun handleMentionReasons(reasons: Set<Reason>) {
        val mentions = reasons.size
        // All mentions share one counter, raised by their count, so three mentions add 3 at once.
        if (mentions > 0) {
            val reasonId = prefix + "00-0-0" + '[' + MENTION_STATISTICS_NAME + ']'
            statisticsService.incForInstance(createDescription(REASON_STATISTICS_CATEGORY, reasonId), mentions.toLong())
        }
    }

    private fun handleCompositeReason(composite: CompositeReason) {
        composite.savedSearchReasons.forEach { handleWatchFolderReason(it as WatchFolderReason, false) }
        composite.tagReasons.forEach { handleWatchFolderReason(it as WatchFolderReason, true) }
        handleMentionReasons(composite.mentionReasons)
    }

    private fun createDescription(category: String, reasonId: String): StatisticsFeatureDescription {
        return StatisticsFeatureDescription(category, reasonId)
    }

    companion object {
        private const val GATHER_REASON_STATISTICS_KEY = "jetbrains.youtrack.notifications.statistics"
        private const val REASON_STATISTICS_CATEGORY = "Notification_Reason"
        private const val RULE_STATISTICS_CATEGORY = "Notification_WatchRule"
        private const val NO_ENTITY_ID = "00-0"
        private const val MENTION_STATISTICS_NAME = "@Mention"
        private const val STAR_STATISTICS_NAME = "@Star"
    }
}
