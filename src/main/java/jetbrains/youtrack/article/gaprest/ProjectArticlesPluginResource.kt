/*
 * Exposes a project's articles as a sub-resource under the "articles" path. invoke builds a
 * per-project object that can both list the articles and replace the whole list. A replacement
 * must first pass assertReplaceAccess. It then reorders the project's articles to follow the
 * supplied list and returns the new listing. Every element is a REST Article wrapper over one of
 * the project's persistent article entities.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.plugin.PluginResource
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.SequenceReplacer
import jetbrains.gap.resource.components.impl.delegate.SingleValueWithSubResources
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

@Service
open class ProjectArticlesPluginResource : PluginResource<Project> {
    override val path: String = "articles"

    /**
     * Each call returns a new anonymous handler that captures item, so every operation acts on
     * that one project.
     */
    override fun invoke(item: Project): Any {
        @Suppress("UNCHECKED_CAST")
        return object : SequenceGetter<Article>, SequenceReplacer<Article> {
            override val baseType = Article::class

            override fun getElementResource(element: Article) = SingleValueWithSubResources(element)

            /**
             * The sequence is lazy: entities are wrapped only as the caller iterates, in the order
             * the project's articles query yields them.
             */
            override fun getAll() =
                    item.xdEntity.articles.asSequence().map { XodusDatabase.wrap(Article::class.java, it.entity) }

            override fun assertReplaceAccess() {
                // Requires UPDATE_ARTICLE permission for the logged-in user in this project;
                // assertAccess decides how a denial is reported.
                assertAccess(security.hasPermission(xdLoggedInUser, Permission.UPDATE_ARTICLE, item.xdEntity))
            }

            /**
             * Elements that find() cannot resolve are dropped without notice. For example, if
             * three articles are submitted and one is unknown, only the two found ones are passed
             * to the reorder.
             */
            override fun doSet(newValue: List<Article>): Sequence<Article> {
                @Suppress("DEPRECATION")
                item.xdEntity.applyExplicitArticleOrder(newValue.mapNotNull { it.find()?.xdEntity })
                // Reads the list again from storage, so the response shows the order as stored
                // after the update.
                return getAll()
            }
        }
    }

}
