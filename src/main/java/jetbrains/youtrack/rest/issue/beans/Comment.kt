/*
 * Converts a persistent issue comment into an XML "comment" element. The converting constructor
 * copies identity, timestamps, the deleted and markdown flags and the first permitted group, hides
 * the author when anonymization applies, and chooses the text through getText. Fields it never
 * sets, such as parentId, jiraId, shownForIssueAuthor and the replies list, keep their defaults
 * unless assigned elsewhere.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlElementWrapper
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.rest.removeInvalidXmlChars
import jetbrains.charisma.service.markupRenderFactory

import kotlinx.dnq.query.firstOrNull

@XmlRootElement(name = "comment")
@XmlType(name = "Comment")
@XmlAccessorType(XmlAccessType.FIELD)
class Comment() {

    @XmlAttribute(name = "id")
    lateinit var id: String

    @XmlAttribute(name = "author")
    var author: String? = null;

    @XmlAttribute(name = "authorFullName")
    var authorFullName: String? = null

    @XmlAttribute(name = "issueId")
    lateinit var issueId: String

    @XmlAttribute(name = "parentId")
    var parentId: String? = null

    @XmlAttribute(name = "deleted")
    var deleted = false

    @XmlAttribute(name = "jiraId")
    var jiraId: String? = null

    @XmlAttribute(name = "text")
    var text: String? = null

    @XmlAttribute(name = "shownForIssueAuthor")
    var shownForIssueAuthor = false

    @XmlAttribute(name = "created")
    var created: Long = 0

    @XmlAttribute(name = "updated")
    var updated: Long = 0

    @XmlAttribute(name = "permittedGroup")
    var permittedGroup: String? = null

    @XmlAttribute(name = "markdown")
    var markdown: Boolean = true

    @XmlElementWrapper(name = "replies")
    @XmlElement(name = "comment")
    var comment: List<Comment> = emptyList()

    constructor(comment: XdIssueComment, wikifyDescription: Boolean): this() {
        // When the anonymization service says to hide this author, creator is null, so author and
        // authorFullName both stay null and no login or name is exposed.
        val creator = comment.author.takeIf { !userAnonymizationService.shouldAnonymize(it) }
        id = comment.entityId.toString()
        author = creator?.login
        authorFullName = creator?.fullName
        issueId = comment.issue.idReadable
        deleted = comment.deleted
        text = getText(comment, wikifyDescription)
        created = comment.created
        updated = comment.updated
        // Only the first permitted group is reported; with no group the value is null and JAXB
        // omits the attribute.
        permittedGroup = comment.permittedGroup.firstOrNull()?.name
        markdown = comment.usesMarkdown
    }

    /**
     * The wikify branch renders markup against the comment's issue, using the comment's own
     * markdown flag to pick the syntax.
     */
    private fun getText(comment: XdIssueComment, wikifyDescription: Boolean) =
            if (wikifyDescription) {
                markupRenderFactory.createBuilder()
                        .contextIssue(comment.issue)
                        .expandStacktraces(true)
                        .absoluteLinks()
                        .markdown(comment.usesMarkdown)
                        .render(comment.text)
            } else {
                // Raw text goes into an XML attribute, so invalid XML characters are stripped; a
                // null text becomes an empty string.
                removeInvalidXmlChars(comment.text ?: "")
            }
}
