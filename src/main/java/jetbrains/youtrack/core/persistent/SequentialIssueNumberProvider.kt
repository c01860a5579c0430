package jetbrains.youtrack.core.persistent

import jetbrains.exodus.entitystore.PersistentSequence
import jetbrains.youtrack.core.persistent.issue.XdProject
import org.springframework.stereotype.Component

/**
 * Numbers the issues of each project from the project's persistent sequence, the same one that
 * [RevertableIssueNumberProvider] uses. A number once given out is not given again.
 */
@Component("sequentialIssueNumberProvider")
class SequentialIssueNumberProvider : IssueNumberProvider {
    private fun getSequence(project: XdProject): PersistentSequence =
            persistentEntityStore.let { it.getSequence(it.andCheckCurrentTransaction, project.sequenceName, 1L) }

    override fun next(project: XdProject) = getSequence(project).increment()

    override fun getLastUsed(project: XdProject) = getSequence(project).get()

    override fun setLastUsed(project: XdProject, lastUsedIssueNumber: Long) {
        getSequence(project).forceSet(lastUsedIssueNumber)
    }

    /**
     * The sequence does not give numbers back.
     */
    override fun tryRevert(project: XdProject): Boolean = false
}
