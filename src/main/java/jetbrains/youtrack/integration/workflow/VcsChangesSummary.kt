/*
 * Bundles one issue with lists of VCS items added to and removed from it, can narrow both lists to
 * a subtype, and reports whether either list is non-empty.
 */
package jetbrains.youtrack.integration.workflow

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.integration.persistence.vcs.XdAbstractVcsItem

data class VcsChangesSummary<T : XdAbstractVcsItem>(val issue: XdIssue,
                                                    val added: List<T>,
                                                    val removed: List<T>) {

    fun hasChanges(): Boolean {
        return added.isNotEmpty() || removed.isNotEmpty()
    }

    inline fun <reified T : XdAbstractVcsItem> filterSummary(): VcsChangesSummary<T> {
        // Items that are not of type T are dropped, and the issue stays the same.
        return VcsChangesSummary(issue, added.filterIsInstance<T>(), removed.filterIsInstance<T>())
    }
}
