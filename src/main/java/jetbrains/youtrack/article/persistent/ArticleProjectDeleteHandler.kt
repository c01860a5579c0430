/*
 * Deletes a project's articles and article drafts when the project itself is deleted. Both queries
 * filter on the project link and are processed in batches of 100, articles first and then drafts.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.listeners.ProjectDeleteHandler
import jetbrains.youtrack.refactoring.processInBatchesReducingSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class ArticleProjectDeleteHandler : ProjectDeleteHandler {
    override fun handleDelete(project: XdProject) {
        // The name is read once, before anything is deleted, so both progress messages can include
        // it.
        val projectName = project.name
        XdArticle.query(XdArticle::project eq project).processInBatchesReducingSequence("%d articles deleted in project $projectName", 100) {
            it.delete()
        }

        XdArticleDraft.query(XdArticleDraft::project eq project).processInBatchesReducingSequence("%d article drafts deleted in project $projectName", 100) {
            it.delete()
        }
    }
}
