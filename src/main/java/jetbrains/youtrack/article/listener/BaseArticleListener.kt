/*
 * Keeps the article hierarchy consistent within the same change, before constraints are checked.
 * When an article is added, it rejects parent cycles, copies the parent's project and gives new
 * drafts the parent's visibility. When an article is updated, it rejects project mismatches and
 * cycles. For published articles, it then carries a project change down to child drafts and direct
 * children, and narrows child drafts' visibility after a permission change.
 */
package jetbrains.youtrack.article.listener

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
class BaseArticleListener : SelfRegisteredXdListener<XdBaseArticle>() {

    override fun addedSyncBeforeConstraints(added: XdBaseArticle) {
        // Root articles need none of the checks below.
        val parentArticle = added.parentArticle ?: return

        assertNoCycles(added)

        if (added is XdArticle) {
            added.project = parentArticle.project
        }

        // A draft without a project keeps its project null.
        if (added is XdArticleDraft && added.project != null) {
            added.project = parentArticle.project
        }

        // Only drafts not linked to an existing article inherit the parent's visibility; the
        // parent's entries are added to the draft's lists rather than replacing them.
        if (added is XdArticleDraft && added.originalArticle == null) {
            added.permittedGroup.addAll(parentArticle.permittedGroup)
            added.permittedUser.addAll(parentArticle.permittedUser)
        }
    }

    override fun updatedSyncBeforeConstraints(old: XdBaseArticle, current: XdBaseArticle) {
        val parentArticle = current.parentArticle
        if (parentArticle != null) {
            // Unlike on add, a mismatched project is rejected instead of being copied from the
            // parent.
            if (current is XdArticle && parentArticle.project != current.project) {
                throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg(("BaseArticleListener.child_article_should_have_same_project_as_parent_article"))))
            }

            if (current is XdArticleDraft && current.project != null && parentArticle.project != current.project) {
                throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg("BaseArticleListener.child_article_should_have_same_project_as_parent_article")))
            }

            assertNoCycles(current)
        }

        // The propagation below applies only when both the old and current states are published
        // articles.
        val oldArticle = old as? XdArticle
        val currentArticle = current as? XdArticle
        if (oldArticle == null || currentArticle == null) {
            return
        }

        if (oldArticle.hasChanges(XdArticle::project)) {
            val newProject = currentArticle.project
            XdArticleDraft
                .filter { it.parentArticle eq currentArticle }
                .asSequence()
                .forEach { it.project = newProject }
            currentArticle.childArticles.asSequence().forEach { it.project = newProject }
        }

        if (oldArticle.hasChanges(XdArticle::permittedUser) || oldArticle.hasChanges(XdArticle::permittedGroup)) {
            // Drafts under this article are narrowed to its new permissions; toList collects the
            // drafts before any of them is changed.
            XdArticleDraft.query(XdArticleDraft::parentArticle eq currentArticle).toList().forEach {
                ArticleVisibilityUtil.alignChildVisibility(it, currentArticle)
            }
        }
    }

    /**
     * Walks up the parent chain and throws when the chain leads back to the article.
     */
    private fun assertNoCycles(article: XdBaseArticle) {
        // The visited set stops the walk on a cycle that does not include the article itself; for
        // example, X -> A -> B -> A ends without error, while X -> A -> X throws.
        val visited = mutableSetOf<XdBaseArticle>()
        var parent = article.parentArticle
        while (parent != null && visited.add(parent)) {
            if (parent == article) {
                throw ConstraintsValidationException(
                    UserConstraintValidationException(
                        localizer.localizedMsg(("BaseArticleListener.no_cycles"))
                    )
                )
            }
            parent = parent.parentArticle
        }
    }
}
