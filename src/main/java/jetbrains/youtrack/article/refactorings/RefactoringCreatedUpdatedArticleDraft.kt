/*
 * Stamps every article draft with one shared timestamp as both its created and updated time,
 * walking all drafts in batches, then marks the refactoring applied.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches

class RefactoringCreatedUpdatedArticleDraft : XdRefactoring() {
    override fun apply() {
        // Read once before the loop so every draft gets the same value.
        val refactoringTimestamp = System.currentTimeMillis()
        XdArticleDraft.all().processInBatches("RefactoringCreatedUpdatedArticleDraft: %d article draft processed") { draft ->
            draft.created = refactoringTimestamp
            draft.updated = refactoringTimestamp
        }
        markApplied()
    }
}
