/*
 * Supplies the users and groups offered as article visibility choices by passing the article's
 * project to the inherited visibility provider logic. User lookups are filtered by the
 * read-article permission. Articles without a project get project-free group lookups and no
 * recommended groups.
 */
package jetbrains.youtrack.article.security

import jetbrains.charisma.persistent.loggedInUser
import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.charisma.persistent.security.AbstractVisibilityOptionsProvider
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.RingTeamApi
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission

/**
 * The user defaults to the logged-in user, evaluated each time the constructor is called without
 * one.
 */
class ArticleVisibilityOptionsProviderImpl(teamProvider: RingTeamApi, queryEngine: YouTrackTransientQueryEngine, user: Entity = loggedInUser) : AbstractVisibilityOptionsProvider(teamProvider, queryEngine, user),
        ArticleVisibilityOptionsProvider {
    override fun getSortedUsers(article: XdBaseArticle, prefix: String?): Iterable<XdUser> {
        return getSortedUsers(article, article.project, Permission.READ_ARTICLE, prefix)
    }

    override fun getSortedGroupsWithoutRecommended(article: XdBaseArticle, prefix: String?): Iterable<XdUserGroup> {
        val project = article.project
        // Without a project there is nothing to recommend, so groups are looked up for visibility
        // with a null project instead.
        if (project == null) {
            return getSortedGroupsForVisibility(null, prefix)
        }
        return getGroupsWithoutRecommended(project, prefix)
    }

    override fun getRecommendedGroups(article: XdBaseArticle, prefix: String?): Iterable<XdUserGroup> {
        val project = article.project
        if (project == null) {
            return emptyList()
        }
        return getRecommendedGroups(project, prefix)
    }
}
