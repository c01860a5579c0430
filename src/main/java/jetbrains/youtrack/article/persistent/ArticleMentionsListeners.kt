/*
 * Defines two mention listeners. Each tells the shared AbstractMentionsListener which text
 * property to scan: the article's description or the comment's text.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.persistent.mention.AbstractMentionsListener
import kotlin.reflect.KProperty1
import org.springframework.stereotype.Component

/**
 * Tracks mentions written in article descriptions.
 */
@Component
class ArticleMentionsListener : AbstractMentionsListener<XdArticle>() {
    /**
     * Read by the base listener to get the text whose mentions it records.
     */
    override val property: KProperty1<XdArticle, String?>
        get() = XdArticle::description
}

/**
 * Tracks mentions written in article comments.
 */
@Component
class ArticleCommentMentionsListener : AbstractMentionsListener<XdArticleComment>() {
    override val property: KProperty1<XdArticleComment, String?>
        get() = XdArticleComment::text
}
