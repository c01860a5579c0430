/*
 * Builds, on each call, a new optional many-to-one link from article to article, passing the
 * stored opposite multi-valued property, database property names and both delete policies through
 * unchanged. The link's target type comes from XdArticle's entity type.
 */
package jetbrains.youtrack.core.persistent.article

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToOneOptionalLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

class XdArticleSpecialInlinedXdLink01OppositeMultiDefaultClosure(
    private val oppositeLink: KProperty1<XdArticle, XdMutableQuery<XdArticle>>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : Function0<XdManyToOneOptionalLink<XdArticle, XdArticle>> {
    
    override fun invoke(): XdManyToOneOptionalLink<XdArticle, XdArticle> {
        return XdManyToOneOptionalLink<XdArticle, XdArticle>(XdArticle::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete)
    }
}
