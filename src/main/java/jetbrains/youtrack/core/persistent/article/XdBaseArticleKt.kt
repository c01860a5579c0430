/*
 * Declares the reverse sides of an article's access links, giving each user group and each user a
 * mutable set of the articles that name it as permitted.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_N

/**
 * Pairs with permittedGroup on the article, and CLEAR on both ends means deleting either the group
 * or an article only removes the link between them.
 */
val XdUserGroup.securedArticles: XdMutableQuery<XdBaseArticle> by xdLink0_N(
    XdBaseArticle::permittedGroup,
    onDelete = OnDeletePolicy.CLEAR,
    onTargetDelete = OnDeletePolicy.CLEAR
)

/**
 * Mirrors the group link for single users, pairing with permittedUser and clearing the link when
 * either side is deleted.
 */
val XdUser.visibleArticles: XdMutableQuery<XdBaseArticle> by xdLink0_N(
    XdBaseArticle::permittedUser,
    onDelete = OnDeletePolicy.CLEAR,
    onTargetDelete = OnDeletePolicy.CLEAR
)
