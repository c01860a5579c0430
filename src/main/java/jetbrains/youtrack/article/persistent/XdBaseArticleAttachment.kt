/*
 * Defines the stored base type for attachments on articles and article comments, building on the
 * shared attachment base. The companion's copyProperties copies metadata and access lists from one
 * attachment to another. The link declarations set how deleting an article, comment, user or group
 * affects attachments. markDeleted is a soft delete: it detaches the attachment from its owners,
 * drops its content and sets the removed flag instead of deleting the entity.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdBaseAttachment
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.addAll
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_1_opposite_multi
import kotlinx.dnq.xdLink0_N_opposite_multi
import kotlinx.dnq.xdRequiredLongProp
import kotlinx.dnq.xdStringProp

@ApiJsIgnore
abstract class XdBaseArticleAttachment(entity: Entity) : XdBaseAttachment(entity) {

    companion object :
        XdNaturalEntityType<XdBaseArticleAttachment>("BaseArticleAttachment", LegacyStoreContainer) {

        /**
         * Groups and users are merged with addAll, so entries already on the target stay. Article,
         * comment, draft, removed and content are not copied.
         */
        fun copyProperties(from: XdBaseArticleAttachment, to : XdBaseArticleAttachment) {
            to.author = from.author
            to.metaData = from.metaData
            to.mimeType = from.mimeType
            to.updated = from.updated
            to.permittedGroup.addAll(from.permittedGroup)
            to.permittedUser.addAll(from.permittedUser)
            to.secret = from.secret
            to.name = from.name
            to.extension = from.extension
            to.charset = from.charset
            to.trusted = from.trusted
        }
    }

    /**
     * With CASCADE, deleting the linked article also deletes this attachment.
     */
    var article by xdLink0_1(XdBaseArticle, onTargetDelete = OnDeletePolicy.CASCADE)
    var comment by xdLink0_1_opposite_multi(
        XdBaseArticleComment::attachments,
        onDelete = OnDeletePolicy.CLEAR,
        onTargetDelete = OnDeletePolicy.CASCADE)
    /**
     * With FAIL on both sides, deleting either end is refused while this link exists.
     */
    override val permittedGroup by xdLink0_N_opposite_multi(
        XdUserGroup::securedArticleAttachments,
        onDelete = OnDeletePolicy.FAIL,
        onTargetDelete = OnDeletePolicy.FAIL
    )
    override val permittedUser by xdLink0_N_opposite_multi(
        XdUser::visibleArticleAttachments,
        onDelete = OnDeletePolicy.FAIL,
        onTargetDelete = OnDeletePolicy.FAIL
    )
    override var removed by xdBooleanProp()
    override var draft by xdBooleanProp()
    override var author by xdLink0_1(XdUser)
    override var updated by xdRequiredLongProp()
    override var metaData: String? by xdStringProp()

    /**
     * Permission ownership follows the author, so it is null when no author is set.
     */
    override val permittedOwner get() = author

    override fun markDeleted() {
        article?.attachments?.remove(this)

        comment?.let {
            it.attachments.remove(this)
        }

        // The entity stays in the store; only its content is cleared and removed is set.
        content = null
        removed = true
    }
}
