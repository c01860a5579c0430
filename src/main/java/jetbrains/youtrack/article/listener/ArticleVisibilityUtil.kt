/*
 * Pushes the permitted users and groups of a parent article down to its child articles, either by
 * overwriting them or by narrowing them to what the parent allows.
 */
package jetbrains.youtrack.article.listener

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.toSet

internal object ArticleVisibilityUtil {
    fun alignChildrenVisibility(parent: XdArticle) {
        // Replaces each child's lists with the parent's, then recurses so that the whole subtree
        // ends up with the visibility of the article passed in.
        parent.childArticles.asIterable().forEach { childArticle ->
            childArticle.permittedUser.clear()
            childArticle.permittedGroup.clear()
            childArticle.permittedUser.addAll(parent.permittedUser)
            childArticle.permittedGroup.addAll(parent.permittedGroup)
            alignChildrenVisibility(childArticle)
        }
    }

    /**
     * Groups are handled first, then users, and each list is aligned on its own by
     * updateVisibilityProperty.
     */
    fun alignChildVisibility(child: XdBaseArticle, parent: XdBaseArticle) {
        updateVisibilityProperty(child, parent, XdBaseArticle::permittedGroup)
        updateVisibilityProperty(child, parent, XdBaseArticle::permittedUser)
    }

    private fun <T : XdEntity> updateVisibilityProperty(
        child: XdBaseArticle,
        parent: XdBaseArticle,
        property: KProperty1<XdBaseArticle, XdMutableQuery<T>>
    ) {
        val childGroups = property.get(child)
        val parentGroups = property.get(parent)
        // A child with its own restrictions keeps only those the parent also has; for example,
        // parent {A, B} and child {B, C} give {B}. With no overlap, such as child {C}, the child
        // falls back to the parent's full list.
        if (childGroups.isNotEmpty()) {
            val intersection = parentGroups.toSet().intersect(childGroups.toSet())
            childGroups.clear()
            if (intersection.isEmpty()) {
                childGroups.addAll(parentGroups)
            } else {
                childGroups.addAll(intersection)
            }
        } else {
            // An empty child list also takes the parent's full list.
            childGroups.addAll(parentGroups)
        }
    }
}
