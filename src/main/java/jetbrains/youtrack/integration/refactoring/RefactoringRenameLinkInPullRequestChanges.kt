/*
 * Copies the raw `created` value into `fetched` for each pull request change that has one, then
 * sets `created` to null. The work runs in batches through processInBatchesReducingSequence, and
 * the refactoring is marked applied afterwards.
 */
package jetbrains.youtrack.integration.refactoring

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.exodus.query.PropertyNotNull
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestChange
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatchesReducingSequence
import kotlinx.dnq.query.query
import mu.KLogging

/** Renames the `created` property of [XdPullRequestChange] to `fetched`. */
class RefactoringRenameLinkInPullRequestChanges : XdRefactoring() {
    companion object : KLogging()

    override fun apply() {
        val oldName = "created"
        /**
         * Clearing `created` removes an entity from this not-null query, so the matched set
         * shrinks as batches finish.
         */
        XdPullRequestChange.query(PropertyNotNull("created")).processInBatchesReducingSequence(
            "Processed %d pull request changes"
        ) {
            val entity = it.entity
            // The not-null filter makes the Long cast hold for each matched entity.
            val value = PrimitiveAssociationSemantics.get(entity, oldName, null) as Long
            it.fetched = value
            PrimitiveAssociationSemantics.set(entity, oldName, null)
        }

        markApplied()
    }
}
