/*
 * Gives each article a number within its project by walking all articles in ascending creation
 * order, in batches, and asking each article's project for its next article number, then marks the
 * refactoring applied.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.article.getNextArticleNumber
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches

import kotlinx.dnq.query.sortedBy

open class RefactoringSetArticleNumberInProject : XdRefactoring() {
    override fun apply() {
        // Articles are numbered in the order they were created
        XdArticle.all()
            .sortedBy(XdArticle::created, true)
            .processInBatches("Set number in project for %d articles") {
                it.numberInProject = it.project.getNextArticleNumber()
            }
        markApplied()
    }
}
