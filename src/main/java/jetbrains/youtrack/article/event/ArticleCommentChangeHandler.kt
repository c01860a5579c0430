/*
 * Tracks changes to article comments and files their events under the comment's article. The
 * isRemoved flag decides between alive and deleted, and no comment is ignored. Only a change to
 * the text property counts as an updating change, and text is also the one property given
 * fixed-newline handling.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class ArticleCommentChangeHandler : AbstractArticleChangeHandler<XdArticleComment>() {

    override val targetEntityType: String get() = XdArticleComment.entityType

    override fun isNew(target: XdArticleComment) = target.isNew

    /**
     * Only created is set here; updated and updatedBy are left untouched until an update call.
     */
    override fun setCreationTime(target: XdArticleComment, createdBy: XdUser, created: Long) {
        target.created = created
    }

    /**
     * Time and author are written on every update call without checking which members changed,
     * unlike the article handler, which skips subscription-only changes.
     */
    override fun setUpdatingTime(target: XdArticleComment, updatedBy: XdUser, updated: Long) {
        target.updated = updated
        target.updatedBy = updatedBy
    }

    override fun isUpdatingChange(memberName: String): Boolean {
        return TEXT_PROPERTY_NAME.equals(memberName)
    }

    override fun isAlive(target: XdArticleComment) = !target.isRemoved

    override fun isDeleted(target: XdArticleComment) = target.isRemoved

    override fun isIgnored(target: XdArticleComment) = false

    override fun getEventContainer(target: XdArticleComment): XdEntity? {
        return target.article
    }

    override val ignoredProps: Set<String> get() = IGNORED_PROPERTIES

    override val ignoredLinks: Set<String> get() = IGNORED_LINKS

    override fun isFixedNewLinesProps(propertyName: String): Boolean {
        return TEXT_PROPERTY_NAME == propertyName
    }

    companion object {
        /**
         * Only the two timestamps are ignored as properties, so a change to the text itself is
         * still tracked.
         */
        private val IGNORED_PROPERTIES = setOf(XdArticleComment::created.name, XdArticleComment::updated.name)
        private val IGNORED_LINKS = setOf(
            XdArticleComment::author.name, XdArticleComment::updatedBy.name, XdArticleComment::article.name,
            XdArticleComment::mentionedIssues.name, XdArticleComment::mentionedArticles.name)
        private val TEXT_PROPERTY_NAME = XdArticleComment::text.name
    }
}
