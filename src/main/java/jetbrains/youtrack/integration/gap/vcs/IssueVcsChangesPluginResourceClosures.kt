package jetbrains.youtrack.integration.gap.vcs

import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange

/**
 * Wraps a stored commit as its REST entity.
 */
internal object IssueVcsChangesPluginResourceInvokeGetAllClosure1x1 : (XdVcsChange) -> VcsChange {
    override fun invoke(change: XdVcsChange): VcsChange = XodusDatabase.wrap(VcsChange::class.java, change.entity)
}
