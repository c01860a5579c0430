/*
 * Wraps a raw comment entity in the REST comment class that matches its entity type, so draft and
 * published article comments go through one entry point.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdDraftArticleComment
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

@Suppress("UNUSED")
internal object Comments {
    /**
     * Keys are persistent entity type names, and each key maps to the REST class used for entities
     * of that type.
     */
    private val commentClassesMapping: Map<String, Class<out DatabaseEntity>> = hashMapOf<String, Class<out DatabaseEntity>>(
            XdDraftArticleComment.entityType to DraftArticleComment::class.java,
            XdArticleComment.entityType to ArticleComment::class.java)

    /**
     * The wrapped result is cast to BaseArticleComment, so any mapped class that does not extend
     * it fails here at runtime.
     */
    fun wrapComment(comment: Entity) =
            XodusDatabase.wrapWithTypeNames(commentClassesMapping, comment) as BaseArticleComment
}
