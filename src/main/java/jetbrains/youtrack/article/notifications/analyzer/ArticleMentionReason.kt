/*
 * Builds the display name of a mention reason from the kind of entity the mention is in.
 */
package jetbrains.youtrack.article.notifications.analyzer

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.notifications.analyzer.MentionReason
import kotlinx.dnq.XdEntity

open class ArticleMentionReason(entity: XdEntity) : MentionReason(entity) {

    /**
     * An article gives the localized description message and an article comment gives the
     * localized comment message; any other entity gets fixed, unlocalized English text naming its
     * Java class.
     */
    override val name = when (entity) {
        is XdArticle -> localizer.localizedMsg("MentionReason.@Mention_in_an_article_description")
        is XdArticleComment -> localizer.localizedMsg("MentionReason.@Mention_in_an_article_comment")
        else -> "Mention in an unknown entity ${entity::class.java.name}"
    }
    override val issueId: String = ""
}
