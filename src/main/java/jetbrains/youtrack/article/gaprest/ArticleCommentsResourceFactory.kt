/*
 * Serves an article's comment collection over REST. The factory builds a child resource for each
 * article. Its create step either adds the posted comment or publishes an existing draft chosen by
 * the draftId request parameter. Its lookup by id hides comments the caller cannot access.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.findById
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.ChildEntitySequenceResourceFactory
import jetbrains.youtrack.gaprest.db.resource.XodusChildEntitySequenceResource
import jetbrains.youtrack.gaprest.exception.LocalizedNotFoundException
import jetbrains.youtrack.gaprest.filters.getGapRequest
import javax.ws.rs.ForbiddenException
import kotlin.reflect.KMutableProperty1

object ArticleCommentsResourceFactory : ChildEntitySequenceResourceFactory<Article, ArticleComment>(ArticleComment::class.java) {

    override fun getSubResourceForEntity(parent: Article, property: KMutableProperty1<Article, Collection<ArticleComment>>, meta: MetaData<Article, Collection<ArticleComment>>): Any
            = object : XodusChildEntitySequenceResource<Article, ArticleComment>(parent, property, meta, targetType) {
        override fun doCreate(entity: ArticleComment): ArticleComment {
            // A value is returned only inside this branch. When canComment() is false, control
            // falls through to the ForbiddenException below.
            if (parent.canComment()) {
                // With a draft id the existing draft is published instead of creating a new comment
                val draftId = getGapRequest()?.getParameter("draftId")
                return if (draftId != null) {
                    val draft: DraftArticleComment? = findById(DraftArticleComment::class, draftId)
                    // A missing draft and a draft the caller cannot access raise the same
                    // not-found error.
                    if (draft == null || !draft.canAccess()) {
                        throw LocalizedNotFoundException("Issue.no_draft_with_id", draftId)
                    }
                    // On this path the posted entity is ignored. The result of the draft's
                    // report() is wrapped and returned as the created comment.
                    XodusDatabase.wrap(ArticleComment::class.java, draft.xdEntity.report().entity)
                } else super.doCreate(entity)
            }
            throw ForbiddenException("You are not allowed to create article in project ${parent.project.name}")
        }

        override fun getElementById(id: String): Any {
            // Scans getAll() in order. A comment the caller cannot access gets the same not-found
            // error as an id that matches nothing.
            val element = getAll().firstOrNull { it.id == id }
                    ?.let { item ->
                        if (!item.canAccess()) {
                            throw elementNotFound(id)
                        }
                        item
                    } ?: throw elementNotFound(id)
            return getElementResource(element)
        }
    }
}
