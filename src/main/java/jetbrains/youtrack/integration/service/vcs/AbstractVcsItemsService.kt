/*
 * Base for services that store VCS items. It pulls issue keys out of change comments and runs
 * workflows per issue for added and removed items. It also flushes changes while the rule engine
 * ignores the current thread. Each issue's workflow run is flushed, or reverted on error, on its
 * own, so one failing issue does not stop the others.
 */
package jetbrains.youtrack.integration.service.vcs

import jetbrains.youtrack.api.application.RuleEngine
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdAbstractVcsItem
import jetbrains.youtrack.integration.service.VcsCommonService
import jetbrains.youtrack.integration.service.VcsService
import jetbrains.youtrack.integration.service.serviceRegistry
import jetbrains.youtrack.integration.workflow.vcsWorkflowSupport
import mu.KLogging
import java.util.regex.Pattern

abstract class AbstractVcsItemsService(
    protected val vcsCommonService: VcsCommonService,
    protected val ruleEngine: RuleEngine
) {
    companion object : KLogging() {
        fun extractIssuesIds(changeComment: String?): List<String> {
            if (changeComment.isNullOrEmpty()) return emptyList()
            val m = ISSUE_OR_CODE_REVIEW.matcher(changeComment)
            return sequence {
                while (m.find()) {
                    val g1 = m.group(1)
                    // groupCount() is always 1 for this pattern, so only matches without the
                    // optional prefix are kept. In "fix ABC-12" the match is "ABC-12" with group 1
                    // null, so it is yielded. In "X-ABC-12" the whole token matches with group 1
                    // as "X-", so it is dropped.
                    if (g1 == null && m.groupCount() == 1) {
                        yield(m.group())
                    }
                }
            }.toList()
        }

        private val ISSUE_OR_CODE_REVIEW = Pattern.compile("([a-zA-Z0-9_]+-)?[a-zA-Z0-9_]+\\-\\d+")
    }

    protected val XdVcsChangeProcessor.service: VcsService<XdVcsChangeProcessor>
        get() = serviceRegistry.serviceOf(this)

    protected fun triggerWorkflows(
        processor: XdVcsChangeProcessor,
        addedChanges: List<XdAbstractVcsItem>,
        removedChanges: List<XdAbstractVcsItem>
    ) {
        val addedChangesByIssue = addedChanges.groupBy { it.issue }
        val removedChangesByIssue = removedChanges.groupBy { it.issue }
        (addedChangesByIssue.keys + removedChangesByIssue.keys).forEach {
            // The union of keys visits each issue once, using an empty list on whichever side has
            // no items for it.
            val added = addedChangesByIssue[it] ?: emptyList()
            val removed = removedChangesByIssue[it] ?: emptyList()
            try {
                vcsWorkflowSupport.bind(it, added, removed)
                processor.touchMeToMakeToCallListeners = System.nanoTime()
                flush()
            } catch (e: Exception) {
                // A failing issue is reverted and logged but not rethrown, so the loop continues
                // with the next issue.
                revert()
                processor.logInfo(it.idReadable + " fail to trigger workflow for changes changes: added - " + added.size + ", removed - " + removed.size)
            } finally {
                vcsWorkflowSupport.unbind()
            }
        }
    }

    protected fun runWithoutWorkflow(action: () -> Unit) {
        // removeIgnoreThread sits in finally, so the thread never stays registered with the rule
        // engine when action or flush throws.
        ruleEngine.addIgnoreThread()
        try {
            action()
            flush()
        } finally {
            ruleEngine.removeIgnoreThread()
        }
    }

    protected fun flushWithoutWorkflow() =
        runWithoutWorkflow(AbstractVcsItemsServiceFlushWithoutWorkflowClosure)
}
