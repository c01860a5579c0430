/*
 * Contract for per-project issue numbers: next, last used, and revert attempts.
 */
package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject

interface IssueNumberProvider {
    fun next(project: XdProject): Long
    fun getLastUsed(project: XdProject): Long
    fun setLastUsed(project: XdProject, lastUsedIssueNumber: Long)
    fun tryRevert(project: XdProject): Boolean
    /**
     * Default name, made unique per project by its entityId.
     */
    val XdProject.sequenceName: String
        get() = "${entityId}nextNumberGenerator"
}
