/*
 * Supplies the "articles" section of a user's profile: each get call builds a new
 * ArticlesUserProfile holding the persistent user and the articles profile looked up for that
 * user.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistence.user.profile.UserProfilePlugin
import jetbrains.youtrack.article.profile.articlesUserProfileService
import org.springframework.stereotype.Component

@Component
open class ArticlesUserProfilePlugin : UserProfilePlugin<ArticlesUserProfile?> {

    override val name: String = "articles"

    /**
     * Always returns a non-null profile, even though the plugin's type parameter allows null.
     */
    override fun get(resource: User): ArticlesUserProfile {
        val xdUser = resource.xdEntity
        return ArticlesUserProfile().also {
            it.profile = articlesUserProfileService.getArticlesUserProfile(xdUser)
            it.user = xdUser
        }
    }
}
