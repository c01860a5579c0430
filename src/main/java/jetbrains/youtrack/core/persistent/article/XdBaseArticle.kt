/*
 * Defines the stored base type shared by articles and drafts: reporter, summary, markup
 * description, mention links and access links. Creating through the companion sets the reporter
 * from the logged-in user before the caller's init block runs, so init can still replace it.
 * Before each flush, a new or changed summary and description are normalized. Subclasses supply
 * the project and parent article.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.requireIf
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

abstract class XdBaseArticle(entity: Entity) : XdEntity(entity), XdVisibilityEntity, XdMentionsProvider, XdTextContainer {
    companion object : XdNaturalEntityType<XdBaseArticle>("BaseArticle", LegacyStoreContainer) {

        override fun new(init: XdBaseArticle.() -> Unit): XdBaseArticle {
            // The reporter is set only when someone is logged in. Otherwise init must set it,
            // because xdLink1 makes the link required.
            return super.new {
                xdLoggedInUserOrNull?.let { reporter = it }
                init()
            }
        }

        // The constraint applies only to XdArticle instances, not to drafts
        private fun <T> requiredForNonDrafts(): PropertyConstraintBuilder<XdBaseArticle, T>.() -> Unit = {
            requireIf { this is XdArticle }
        }
    }

    var reporter by xdLink1(XdUser)

    /**
     * requireIf makes the summary mandatory only for XdArticle instances, so drafts may leave it
     * empty.
     */
    var summary by xdStringProp(constraints = requiredForNonDrafts())

    var description by xdBlobStringProp()

    override val mentionedIssues by xdLink0_N(XdIssue, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedUsers by xdLink0_N(XdUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedArticles by xdLink0_N(XdArticle, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Markup text is stored in description, so both names read and write the same blob.
     */
    override var markupText: String?
        get() = description
        set(value) {
            description = value
        }

    override val permittedGroup by xdLink0_N(XdUserGroup::securedArticles, onTargetDelete = OnDeletePolicy.CLEAR)
    override val permittedUser by xdLink0_N(XdBaseArticlePermittedUserClosure2, onTargetDelete = OnDeletePolicy.CLEAR)
    /**
     * The reporter counts as the owner for visibility checks.
     */
    override val permittedOwner: XdUser get() = reporter
    /**
     * Always reports Markdown, and the setter ignores any value written to it.
     */
    override var usesMarkdown: Boolean
        get() = true
        set(_) {}

    abstract val project: XdProject?

    abstract var parentArticle: XdArticle?

    override fun beforeFlush() {
        super.beforeFlush()
        if (isNew || hasChanges(XdBaseArticle::summary) || hasChanges(XdBaseArticle::description)) {
            // An empty summary becomes null. Line breaks become spaces, with \r\n tried first so
            // that a CRLF gives one space: "a\r\nb\nc" becomes "a b c".
            summary = summary.takeUnless { it.isNullOrEmpty() }?.replace("\\r\\n|\\r|\\n".toRegex(), " ")
            description = description.takeUnless { it.isNullOrEmpty() }
        }
    }

}
