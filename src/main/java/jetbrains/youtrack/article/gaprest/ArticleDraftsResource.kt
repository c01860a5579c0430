/*
 * Serves the logged-in user's article drafts, optionally narrowed by the "original" query
 * parameter. getAll reads the parameter from the per-request UriInfo, getArticles turns it into a
 * query, and each result is wrapped as an ArticleDraft entity. Creation is gated on the
 * CREATE_ARTICLE permission.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.Path
import javax.ws.rs.core.Context
import javax.ws.rs.core.UriInfo

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.get
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource

import kotlin.sequences.Sequence

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.util.findById

import org.springframework.stereotype.Component

@Component
@Path("admin/users/me/articleDrafts")
class ArticleDraftsResource :
        XodusRootEntitySequenceResource(gapStoreProvider, SimpleTypeMapping(XdArticleDraft, ArticleDraft::class.java)) {
    companion object {
        /**
         * Name of the query parameter that getAll reads.
         */
        private const val ORIGINAL = "original"
        /**
         * Literal parameter text selecting drafts with no original article, which differs from the
         * parameter being absent.
         */
        private const val NULL = "null"
    }

    @Context
    private lateinit var args: UriInfo

    override fun getAll(): Sequence<DatabaseEntity> {
        val original = args[ORIGINAL]
        return getArticles(original).asSequence().map { XodusDatabase.wrap(ArticleDraft::class.java, it.entity) }
    }

    /**
     * An absent parameter keeps every draft reported by the user, ?original=null keeps drafts
     * whose originalArticle is unset, and any other text is looked up first as a readable article
     * id and then as an entity id.
     */
    private fun getArticles(original: String?): XdQuery<XdArticleDraft> {
        val allArticles = XdArticleDraft.query(XdArticleDraft::reporter eq xdLoggedInUser)
        return when (original) {
            null -> allArticles
            NULL -> allArticles.query(XdArticleDraft::originalArticle eq null)
            else -> {
                val originalArticle = XdArticle.findByReadableId(original) ?: XdArticle.findById(original)
                allArticles.query(XdArticleDraft::originalArticle eq originalArticle)
            }
        }
    }

    override fun assertAccess() {
        // no access restriction
    }

    override fun assertUpdateAccess() {
        // no access restriction
    }

    override fun create(clazz: Class<out DatabaseEntity>, vararg args: Any): DatabaseEntity {
        // The permission is checked before the inherited create runs, so a user without it gets
        // HTTP 403 and nothing is created.
        if (!security.hasPermission(xdLoggedInUser, Permission.CREATE_ARTICLE)) throw ForbiddenException()
        return super.create(clazz, *args)
    }
}
