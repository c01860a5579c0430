/*
 * Registers extra persistent properties with the entity model: a last-visited-article link on user
 * profiles, attachments on base articles and comments on articles, all supplied as property
 * references.
 */
package jetbrains.youtrack.article.profile

import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.article.XdBaseArticle
import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin
import org.springframework.stereotype.Component
import kotlin.reflect.KProperty1

@Component("articleXdModelPlugin")
class ArticleXdModelPlugin : XdModelPlugin {
    /**
     * The getter builds a new list on each read.
     */
    override val typeExtensions: List<KProperty1<out XdEntity, *>>
        get() {
            return listOf(
                XdUserProfile::lastVisitedArticle,
                XdBaseArticle::attachments,
                XdArticle::comments
            )
        }
}
