/*
 * Defines the persistent article attachment entity, stored under the type name ArticleAttachment,
 * along with the reverse links to it from groups and users. Every creation path in the companion
 * runs doInit with the logged-in user (or null) before the caller's init block. Access checks are
 * passed to articleAttachmentSecurityService.
 */
package jetbrains.youtrack.article.persistent

import java.io.InputStream
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.security.articleAttachmentSecurityService
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdRequiredLongProp
import org.apache.commons.fileupload.disk.DiskFileItem
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.xdLink0_N_opposite_multi
import kotlinx.dnq.query.XdMutableQuery

@ApiJsIgnore
class XdArticleAttachment(entity: Entity) : XdBaseArticleAttachment(entity) {
    /**
     * Overrides the base class's created property so that it is stored as a required long.
     */
    override var created by xdRequiredLongProp()

    fun isAccessible(operation: Operation, user: XdUser): Boolean {
        return articleAttachmentSecurityService.isAccessible(this, operation = operation, user = user)
    }

    companion object : XdNaturalEntityType<XdArticleAttachment>("ArticleAttachment", LegacyStoreContainer) {
        /**
         * The content is set from the stream before doInit and init run. The stream may be null.
         */
        fun new(inputStream: InputStream?, init: XdArticleAttachment.() -> Unit = {}): XdArticleAttachment {
            return super.new {
                setContent(inputStream)
                doInit(xdLoggedInUserOrNull)
                init()
            }
        }

        fun new(fileItem: DiskFileItem, init: (XdArticleAttachment.() -> Unit)? = {}): XdArticleAttachment {
            // This calls the companion's own new(init) override, not super.new. That override runs
            // doInit first, then this block, so doInit runs again here after setContent.
            return new {
                setContent(fileItem)
                doInit(xdLoggedInUserOrNull)
                // A null init is accepted and simply skipped.
                init?.invoke(this)
            }
        }

        override fun new(init: XdArticleAttachment.() -> Unit): XdArticleAttachment {
            return super.new {
                doInit(xdLoggedInUserOrNull)
                init()
            }
        }
    }
}


/**
 * Extension gives the group side of the many-to-many link from
 * XdBaseArticleAttachment::permittedGroup; deleting either end clears the link instead of deleting
 * the other entity.
 */
val XdUserGroup.securedArticleAttachments: XdMutableQuery<XdBaseArticleAttachment> by xdLink0_N_opposite_multi(XdBaseArticleAttachment::permittedGroup, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
/**
 * User-side counterpart of the group link above, built on permittedUser. Deleting either end
 * clears the link in the same way.
 */
val XdUser.visibleArticleAttachments: XdMutableQuery<XdBaseArticleAttachment> by xdLink0_N_opposite_multi(XdBaseArticleAttachment::permittedUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
