/*
 * Builds the link that lets one XdProject own many XdArticle children, with each article pointing
 * back to its project through the captured opposite property.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.article.XdArticle

import kotlin.reflect.KProperty1

import kotlinx.dnq.link.XdParentToManyChildrenLink
import kotlinx.dnq.util.entityType

/**
 * Stores the opposite property and the optional database names until the function is invoked.
 */
class XdProjectSpecialInlinedXdChildren0NDefaultClosure2(
    private val oppositeLink: KProperty1<XdArticle, XdProject?>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : () -> XdParentToManyChildrenLink<XdProject, XdArticle> {
    /**
     * Each call returns a new link for the XdArticle entity type; the stored arguments pass
     * through unchanged, including null names.
     */
    override operator fun invoke(): XdParentToManyChildrenLink<XdProject, XdArticle> =
        XdParentToManyChildrenLink(
            XdArticle::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            false
        )
}
