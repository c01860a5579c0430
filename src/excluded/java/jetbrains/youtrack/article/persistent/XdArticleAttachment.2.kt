package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.xdLink0_N_opposite_multi

/**
 * Private extension gives the group side of the many-to-many link from
 * XdBaseArticleAttachment::permittedGroup; deleting either end clears the link instead of deleting
 * the other entity.
 */
private val XdUserGroup.securedArticleAttachments by xdLink0_N_opposite_multi(XdBaseArticleAttachment::permittedGroup, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
/**
 * Same mapping for XdBaseArticleAttachment::permittedUser, so a deleted user or attachment only
 * drops the association.
 */
private val XdUser.visibleArticleAttachments by xdLink0_N_opposite_multi(XdBaseArticleAttachment::permittedUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
