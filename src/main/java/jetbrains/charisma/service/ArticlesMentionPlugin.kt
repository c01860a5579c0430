package jetbrains.charisma.service

import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.core.persistent.XdMentionsProvider

/**
 * The articles that a text (comment, description, ...) mentions.
 */
interface ArticlesMentionPlugin {
    fun getMentionedArticles(mentionsProvider: XdMentionsProvider): List<Article>
}
