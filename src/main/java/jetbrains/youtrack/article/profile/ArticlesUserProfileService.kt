/*
 * Picks the articles profile for a user: a persistent one when hasSearchRequest() is true,
 * otherwise the shared in-memory one.
 */
package jetbrains.youtrack.article.profile

import jetbrains.youtrack.core.persistent.user.XdUser
import org.springframework.stereotype.Service

@Service
open class ArticlesUserProfileService {

    fun getArticlesUserProfile(xdUser: XdUser): ArticlesUserProfile =
        if (xdUser.hasSearchRequest()) PersistentArticlesUserProfile(xdUser) else InMemoryArticlesUserProfile
}
