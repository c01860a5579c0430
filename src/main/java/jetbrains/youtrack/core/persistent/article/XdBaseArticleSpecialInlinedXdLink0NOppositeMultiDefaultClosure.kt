/*
 * Supplies the article-to-user-group many-to-many link on demand. The constructor captures the
 * opposite property, the optional database property names and both delete policies. Each call to
 * invoke passes them unchanged into a new link whose target is the user-group entity type.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

/**
 * Creates the many-to-many link from an article to its permitted user groups.
 */
class XdBaseArticleSpecialInlinedXdLink0NOppositeMultiDefaultClosure(
    private val oppositeLink: KProperty1<XdUserGroup, XdMutableQuery<XdBaseArticle>>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToManyLink<XdBaseArticle, XdUserGroup> {
    /**
     * Nothing is cached, so two calls return two distinct link objects built from the same
     * settings, and a null property name is forwarded as given.
     */
    override fun invoke(): XdManyToManyLink<XdBaseArticle, XdUserGroup> =
        XdManyToManyLink(
            XdUserGroup::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            onDelete,
            onTargetDelete,
            false
        )
}
