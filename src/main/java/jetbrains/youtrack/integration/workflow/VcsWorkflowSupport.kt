/*
 * Keeps one summary of added and removed VCS items per thread: bind sets it, the getters read it,
 * and unbind clears it, so each thread sees only what it bound itself.
 */
package jetbrains.youtrack.integration.workflow

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.vcs.XdAbstractVcsItem
import mu.KLogging
import org.springframework.stereotype.Service
import java.lang.ThreadLocal

@Service
class VcsWorkflowSupport (

)
{
    companion object : KLogging()

	private val summary: ThreadLocal<VcsChangesSummary<XdAbstractVcsItem>> = ThreadLocal()

	fun bind(issue: XdIssue, added: List<XdAbstractVcsItem>, removed: List<XdAbstractVcsItem>) {
		summary.set(VcsChangesSummary(issue, added, removed))
	}

	fun unbind() {
		summary.remove()
	}

	/**
	 * Returns null when nothing is bound or the bound summary belongs to a different issue.
	 */
	fun summary(issue: XdIssue): VcsChangesSummary<XdAbstractVcsItem>? = summary.get()?.let { sum -> if (sum.issue == issue) sum else null }

	fun summary(): VcsChangesSummary<XdAbstractVcsItem>? = summary.get()
}
