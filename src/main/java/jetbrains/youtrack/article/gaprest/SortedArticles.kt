/*
 * Carries a fixed list of articles passed at construction, plus fields such as project, query,
 * skip and top whose values are held through the DelegateProvider delegates.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.nullableDelegate

open class SortedArticles(private val _tree: List<Article> = emptyList()) : DelegateProvider<SortedArticles>() {
    override val id get() = "sortedArticles"
    /**
     * Grants access unconditionally, to every caller.
     */
    override fun canAccess() = true

    /**
     * Read-only view of the constructor list, which is empty when none is given.
     */
    val tree: List<Article>
        get() = _tree

    var singleArticle: Article by delegate()
    var expandedArticles: List<Article> by delegate()
    var focusedArticle: Article by delegate()
    var project: Project by delegate()
    var query: String? by nullableDelegate()
    var skipParentsInSearchByQuery: Boolean? by nullableDelegate()
    var skip: Int? by nullableDelegate()
    var top: Int? by nullableDelegate()
}
