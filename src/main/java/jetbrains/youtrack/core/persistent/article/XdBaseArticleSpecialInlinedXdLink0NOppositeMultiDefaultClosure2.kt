/*
 * Supplies the article-to-user many-to-many link on demand. It matches the user-group variant
 * except for the XdUser target type and the opposite property it is given. The settings are
 * captured once and reused by every invoke call.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.XdManyToManyLink
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.util.entityType

/**
 * Creates the many-to-many link from an article to its permitted users.
 */
class XdBaseArticleSpecialInlinedXdLink0NOppositeMultiDefaultClosure2(
    private val oppositeLink: KProperty1<XdUser, XdMutableQuery<XdBaseArticle>>,
    private val dbPropertyName: String?,
    private val dbOppositePropertyName: String?,
    private val onDelete: OnDeletePolicy,
    private val onTargetDelete: OnDeletePolicy
) : () -> XdManyToManyLink<XdBaseArticle, XdUser> {
    /**
     * Each call builds a fresh link from the stored fields, with the target type taken from XdUser
     * rather than from the opposite property.
     */
    override fun invoke(): XdManyToManyLink<XdBaseArticle, XdUser> =
        XdManyToManyLink(
            XdUser::class.entityType,
            oppositeLink,
            dbPropertyName,
            dbOppositePropertyName,
            onDelete,
            onTargetDelete,
            false
        )
}
