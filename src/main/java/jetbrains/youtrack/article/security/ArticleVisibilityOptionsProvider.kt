/*
 * Declares the lookups that list the users and groups to offer when choosing who may see an
 * article, each narrowed by an optional prefix.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

interface ArticleVisibilityOptionsProvider {
    fun getSortedUsers(article: XdBaseArticle, prefix: String?): Iterable<XdUser>
    fun getSortedGroupsWithoutRecommended(article: XdBaseArticle, prefix: String?): Iterable<XdUserGroup>
    fun getRecommendedGroups(article: XdBaseArticle, prefix: String?): Iterable<XdUserGroup>
}
