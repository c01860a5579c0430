/*
 * Creates, each time it is invoked, a one-to-many link from an article to articles whose opposite
 * side is a single nullable article property. The constructor arguments pass straight through, and
 * the final argument is fixed to false.
 */
package jetbrains.youtrack.core.persistent.article

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdOneToManyLink
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

class XdArticleSpecialInlinedXdLink0NOppositeSingleDefaultClosure(
    private val oppositeLink: KProperty1<XdArticle, XdArticle?>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : Function0<XdOneToManyLink<XdArticle, XdArticle>> {
    
    override fun invoke(): XdOneToManyLink<XdArticle, XdArticle> {
        return XdOneToManyLink<XdArticle, XdArticle>(XdArticle::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName, onDelete, onTargetDelete, false)
    }
}
