/*
 * Resolves the articles mentioned by a mentions provider into REST-layer Article objects by
 * wrapping each mention's underlying entity through XodusDatabase.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.service.ArticlesMentionPlugin
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.asIterable
import org.springframework.stereotype.Component

@Component("articlesMentionPlugin")
class ArticlesMentionPluginImpl : ArticlesMentionPlugin {
    override fun getMentionedArticles(mentionsProvider: XdMentionsProvider): List<Article> {
        // The result follows the provider's iteration order, and an empty mention set yields an
        // empty list.
        return mentionsProvider.mentionedArticles.asIterable().map { XodusDatabase.wrap(Article::class.java, it.entity) }
    }
}
