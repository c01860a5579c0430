/*
 * Produces, on each call, a new children-to-parent link whose parent type is XdProject's entity
 * type and whose opposite side is the project's article collection; unlike the other link
 * factories here, it takes no delete policies.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.link.XdManyChildrenToParentLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType
import kotlin.reflect.KProperty1

class XdArticleSpecialInlinedXdParentOppositeMultiDefaultClosure(
    private val oppositeLink: KProperty1<XdProject, XdMutableQuery<XdArticle>>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?
) : Function0<XdManyChildrenToParentLink<XdArticle, XdProject>> {
    
    override fun invoke(): XdManyChildrenToParentLink<XdArticle, XdProject> {
        return XdManyChildrenToParentLink<XdArticle, XdProject>(XdProject::class.entityType, oppositeLink, dbPropertyName, dbOppositePropertyName)
    }
}
