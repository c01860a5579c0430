/*
 * Registers the text an article contributes to the text index: its summary title, its description
 * as body, and all its comments aggregated into one text.
 */
package jetbrains.youtrack.textindex

import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.textindex.TextUtils.addTextExtractor
import jetbrains.youtrack.textindex.TextUtils.aggregateComments
import jetbrains.youtrack.textindex.TextUtils.getSummary
import org.springframework.stereotype.Component

/**
 * @see XdArticle
 */
@Component
open class ArticlesTextProvider : TextIndexEntityMetaDataImpl(XdArticle.entityType) {
    init {
        // Title is the only extractor marked as summary, and the only one that may not be empty.
        addTextExtractor("title", canBeEmpty = false, isSummary = true, blk = { e -> XdArticle.wrap(e).getSummary() })
        // A missing description is indexed as an empty string rather than null.
        addTextExtractor("body", canBeEmpty = true, isSummary = false, blk = { e -> XdArticle.wrap(e).description.orEmpty() })
        addTextExtractor("comments", canBeEmpty = true, isSummary = false, blk = { e -> aggregateComments(XdArticle.wrap(e).comments.asIterable()) })
    }
}
