/*
 * Exposes, as one REST entity, the groups and users an article can be made visible to, filtered by
 * a name prefix and paged by skip and top. Construction puts the article's entity into GapContext
 * as the single container. Each read-only property asks one lazily fetched provider, pages the
 * result and wraps each item for output.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.GapContext
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.article.security.articleVisibilityOptionsProviderFactory
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.util.SingletonEntity

import kotlin.LazyThreadSafetyMode

class ArticleVisibilityOptions(
        private val article: XdBaseArticle? = null,
        private val prefix: String? = null,
        private val skip: Int? = null,
        private val top: Int? = null
) : SingletonEntity() {

    init {
        if (article != null) {
            GapContext.value.setSingleContainer(article.entity)
        }
    }

    override fun canAccess() = true

    /**
     * These properties need a non-null article. visibilityGroups holds the sorted groups without
     * the recommended ones listed here.
     */
    val recommendedGroups: List<UserGroup> by readOnlyDelegate {
        provider.getRecommendedGroups(article!!, prefix).applySkipAndTop().map { XodusDatabase.wrap(UserGroup::class.java, it.entity) }
    }

    val visibilityGroups: List<UserGroup> by readOnlyDelegate {
        provider.getSortedGroupsWithoutRecommended(article!!, prefix).applySkipAndTop().map { XodusDatabase.wrap(UserGroup::class.java, it.entity) }
    }

    val visibilityUsers: List<User> by readOnlyDelegate {
        provider.getSortedUsers(article!!, prefix).applySkipAndTop().map { XodusDatabase.wrap(User::class.java, it.entity) }
    }

    private val provider by lazy(LazyThreadSafetyMode.NONE) { articleVisibilityOptionsProviderFactory.getProvider() }

    /**
     * With skip and top both null this drops 0 and takes 42. A top of 0 or less applies no limit,
     * and a skip of 0 or less drops nothing.
     */
    private fun <T> Iterable<T>.applySkipAndTop(): Iterable<T> {
        var s = skip ?: 0
        var t = top ?: 42
        var result: Iterable<T> = this
        if (s > 0) result = result.drop(s)
        if (t > 0) result = result.take(t)
        return result
    }


}
