/*
 * Serves a POST endpoint that returns a project's articles as one flat list in tree order, each
 * parent followed by its children sorted by ordinal. A request follows one of three paths: the
 * subtree of a single article, a search on article summaries, or the paged list of root articles
 * with chosen branches opened. Every path wraps entities as Article objects and appends them
 * depth-first to a shared result list. It descends only into articles whose ids are in an expanded
 * set or in a set of search hits. Except for a flat search, skip and top page only the root
 * articles, never the children listed under them.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.exodus.query.PropertyContains
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.core.persistent.toIdSet
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.findSecured

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.drop
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.take
import kotlinx.dnq.query.union
import kotlinx.dnq.util.getDBName

import org.springframework.stereotype.Component

@Component
@Path("sortedArticles")
@Produces("application/json")
open class SortedArticlesResource : Resource<SortedArticles> {
    @POST
    fun getTree(sortedArticles: SortedArticles): SortedArticles {
        val xdProject = sortedArticles.project.findSecured().xdEntity
        // Missing or null paging fields fall back to skip 0 and top 42, so a bare request returns
        // the first 42 readable roots.
        val skip = if (sortedArticles.provides(SortedArticles::skip)) sortedArticles.skip ?: 0 else 0
        val top = if (sortedArticles.provides(SortedArticles::top)) sortedArticles.top ?: 42 else 42
        // A user with neither read nor create permission in the project gets an empty list instead
        // of an error, and the paging values are still echoed back.
        if (!xdLoggedInUser.hasPermissionInProject(Permission.READ_ARTICLE, xdProject) && !xdLoggedInUser.hasPermissionInProject(Permission.CREATE_ARTICLE, xdProject)) {
            return SortedArticles(emptyList()).apply {
                this.skip = skip
                this.top = top
            }
        }
        // singleArticle wins over query; a missing article and an unreadable one both end in the
        // same Forbidden error.
        if (sortedArticles.provides(SortedArticles::singleArticle)) {
            val xdArticle = sortedArticles.singleArticle.find()?.xdEntity
            if (xdArticle != null && xdArticle.isAccessible(Operation.READ)) {
                return getSortedSubtree(xdArticle, sortedArticles)
            }
            throw ForbiddenException("You can't view this article")
        } else if (sortedArticles.provides(SortedArticles::query) && !sortedArticles.query.isNullOrBlank()) {
            // Parents are collected unless the flag is explicitly true.
            val skipParents = if (sortedArticles.provides(SortedArticles::skipParentsInSearchByQuery)) sortedArticles.skipParentsInSearchByQuery ?: false else false
            return getSortedArticlesForQuery(xdProject, sortedArticles.query!!, skip, top, !skipParents)
        }
        return getSortedArticles(xdProject, skip, top, sortedArticles)
    }

    /**
     * Matches article summaries against the trimmed query and keeps only readable hits. With
     * collectParents, each hit appears under its ancestor chain. Without it, the hits are paged as
     * a flat list.
     */
    private fun getSortedArticlesForQuery(xdProject: XdProject, query: String, skip: Int, top: Int, collectParents: Boolean): SortedArticles {
        val allArticles = articleSecurityService.filterAccessible(xdProject.articles.query(PropertyContains(
                XdArticle::summary.getDBName(), query.trim(), true
        )), xdProject, Operation.READ)
        val resultArticles: List<Article>
        resultArticles = if (collectParents) {
            val result = arrayListOf<Article>()
            val allFoundParents = getParentArticles(allArticles)
            val topArticles = filterTopArticles(allFoundParents, skip, top)
            val allIds = allFoundParents.toIdSet()
            // Only the ids of hits and their ancestors are walked, so branches that lead to no hit
            // are left out.
            topArticles.forEach { rootArticle ->
                collectMatchingChildArticles(rootArticle, allIds, result)
            }
            result
        } else {
            allArticles.drop(skip).take(top).asIterable().map { XodusDatabase.wrap(Article::class.java, it.entity) }
        }
        return SortedArticles(resultArticles).apply {
            this.skip = skip
            this.top = top
        }
    }

    // Extends the found articles with all of their ancestors
    private fun getParentArticles(articles: XdQuery<XdArticle>): XdQuery<XdArticle> {
        // Each round adds the current level, then steps one level up. For a hit C under B under
        // root A, the rounds add C, B and A, and the loop ends once a level maps to no parents.
        var result = XdArticle.emptyQuery()
        var resultDiff = articles
        do {
            result = result.union(resultDiff)
            resultDiff = resultDiff.mapDistinct(XdArticle::parentArticle)
        } while (!resultDiff.isEmpty)
        return result

    }

    /**
     * The article itself is always added. Its children are visited in ordinal order only if their
     * ids are in the set.
     */
    private fun collectMatchingChildArticles(parent: XdArticle, ids: EntityIdSet, result: MutableList<Article>) {
        result.add(XodusDatabase.wrap(Article::class.java, parent.entity))
        val matchingChildren = parent.childArticles.sortedBy(XdArticle::ordinal).asIterable().filter { it.entityId in ids }
        if (matchingChildren.isEmpty()) return
        matchingChildren.forEach { child -> collectMatchingChildArticles(child, ids, result) }
    }

    private fun getSortedArticles(xdProject: XdProject, skip: Int, top: Int, sortedArticles: SortedArticles): SortedArticles {
        val articles = filterTopArticles(xdProject.articles, skip, top)
        val expandedArticleIds = hashSetOf<String>()
        // The focused article and all its ancestors go into the expanded set, so the tree opens
        // down to it and shows its children.
        if (sortedArticles.provides(SortedArticles::focusedArticle)) {
            val article = sortedArticles.focusedArticle.find()?.xdEntity
            article?.let { collectAllParentIds(it, expandedArticleIds) }
        }
        collectExpandedArticles(sortedArticles, expandedArticleIds)
        val resultArticles = arrayListOf<Article>()
        collectArticles(articles, resultArticles, expandedArticleIds)

        return SortedArticles(resultArticles).apply {
            this.skip = skip
            this.top = top
        }
    }

    private fun getSortedSubtree(rootArticle: XdArticle, sortedArticles: SortedArticles): SortedArticles {
        val articles = listOf(rootArticle)
        // The root is always expanded so that its direct children are listed. This response
        // carries no skip or top values.
        val expandedArticleIds = hashSetOf(rootArticle.xdId)
        collectExpandedArticles(sortedArticles, expandedArticleIds)
        val resultArticles = arrayListOf<Article>()
        collectArticles(articles, resultArticles, expandedArticleIds)
        return SortedArticles(resultArticles)
    }

    private fun collectExpandedArticles(sortedArticles: SortedArticles, expandedArticleIds: HashSet<String>) {
        if (sortedArticles.provides(SortedArticles::expandedArticles)) {
            for (expandedLink in sortedArticles.expandedArticles) {
                // Links that do not resolve are ignored.
                val expandedArticle = expandedLink.find() ?: continue
                expandedArticleIds.add(expandedArticle.id)
            }
        }
    }

    private fun filterTopArticles(articles: XdQuery<XdArticle>, skip: Int, top: Int): Iterable<XdArticle> {
        // Roots are articles with no parent, sorted by ordinal and filtered for read access before
        // paging, so skip counts readable roots only. With skip 2 and top 3, the third to fifth
        // readable roots are returned.
        return articles.query(XdArticle::parentArticle eq null)
                .sortedBy(XdArticle::ordinal)
                .asSequence()
                .filter { it.isAccessible(Operation.READ) }
                .drop(skip).take(top).asIterable()
    }

    private fun collectArticles(articles: Iterable<XdArticle>,
                                result: MutableList<Article>,
                                expandedIds: Set<String>) {
        for (parent in articles) {
            result.add(XodusDatabase.wrap(Article::class.java, parent.entity))
            // Children are listed only under ids in the expanded set, and each child must also be
            // readable.
            if (parent.entityId.toString() in expandedIds) {
                val children = parent.childArticles.sortedBy(XdArticle::ordinal).asIterable().filter { it.isAccessible(Operation.READ) }
                collectArticles(children, result, expandedIds)
            }
        }
    }

    /**
     * Recurses up to the root, adding each id on the way, including the starting article's own id.
     */
    private fun collectAllParentIds(article: XdArticle, result: MutableSet<String>) {
        result.add(article.entityId.toString())
        val parentArticle = article.parentArticle
        parentArticle?.let { collectAllParentIds(it, result) }
    }
}
