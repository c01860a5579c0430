/*
 * Builds renderers that turn issue and comment text into HTML or plain text. Each createBuilder
 * call gives a fresh builder. Its setters return the builder for chaining, and render or
 * removeMarkup then read the collected flags. Markdown is parsed by a shared commonmark parser,
 * and the tree is walked to link issue and article ids and to point attachment names at file URLs.
 * One of two shared renderers then writes the HTML. Wiki text is not parsed; it gets the same
 * links inside escaped HTML. Markdown is assumed unless the caller or the user profile chooses
 * otherwise.
 */
package jetbrains.charisma.service

import java.net.URI
import jetbrains.charisma.main.persistentFileService
import jetbrains.mps.webr.wiki.processor.runtime.BaseProcessor
import jetbrains.youtrack.api.markup.MarkupRender
import jetbrains.youtrack.api.markup.MarkupRenderFactory
import jetbrains.youtrack.api.markup.MentionedEntities
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.persistent.mention.AbstractMentionsListener
import kotlinx.dnq.query.asSequence
import org.commonmark.node.AbstractVisitor
import org.commonmark.node.Code
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.Image
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Link
import org.commonmark.node.Node
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.Text
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.AttributeProvider
import org.commonmark.renderer.html.HtmlRenderer
import org.springframework.stereotype.Service
import webr.framework.function.HtmlStringUtil

/**
 * Renders the texts of issues, comments and fields: Markdown through commonmark, with issue and article ids
 * linked and the context issue's attachments found by name. Wiki text (its processors are not in the build)
 * is shown as it is written, escaped, with the same links.
 */
@Service("markupRenderFactory")
class MarkupRenderFactoryImpl : MarkupRenderFactory {
    /**
     * A new builder per call, because it keeps per-render state such as the context issue.
     */
    override fun createBuilder(): MarkupRender = Builder()

    private class Builder : MarkupRender {
        // Set by noCSS: selects the renderer that drops class attributes, and the plain div
        // wrapper for wiki text.
        private var noCss = false
        // Set by absoluteLinks: issue, article and attachment URLs then carry the whole base URL
        // instead of only its path.
        private var absolute = false
        // Null means no choice yet, so the profile may still fill it in; markdown reads null as
        // true.
        private var useMarkdown: Boolean? = null
        // Kept for the callers; nothing folds stack traces here.
        private var expandStacktraces = false
        // The issue whose attachments link and image targets are matched against; render(issue)
        // fills it when unset.
        private var contextIssue: XdIssue? = null

        private val markdown get() = useMarkdown ?: true

        override fun noCSS() = apply { noCss = true }
        override fun absoluteLinks() = apply { absolute = true }
        override fun markdown(useMarkdown: Boolean) = apply { this.useMarkdown = useMarkdown }
        override fun expandStacktraces(expand: Boolean) = apply { expandStacktraces = expand }
        override fun contextIssue(issue: XdIssue?) = apply { contextIssue = issue }

        /**
         * The user's choice of markup where the caller made none.
         */
        override fun useSettingFromCurrentUserProfile() = apply {
            // The logged-in user may be absent; the profile service then gives the server
            // defaults.
            useMarkdown = useMarkdown ?: userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).isUseMarkdown
        }

        override fun parse(rawText: String): Node = parser.parse(rawText)

        override fun render(rawText: String?): String {
            val text = rawText ?: ""
            // Wiki path: the whole text is escaped with its ids linked. Newlines become br only in
            // the noCSS form; otherwise the wiki prolog and epilog wrap the text.
            if (!markdown) {
                val html = linked(text)
                return if (noCss) "<div>" + html.replace("\n", "<br/>") + "</div>" else BaseProcessor.PROLOG + html + BaseProcessor.EPILOG
            }
            val document = parse(text)
            // Rewrites the tree before rendering. Overriding visit for Link and Image without
            // visitChildren leaves their inner text unlinked. The default visitChildren saves the
            // next sibling before visiting, so the nodes that link() inserts are not visited
            // again.
            document.accept(object : AbstractVisitor() {
                override fun visit(text: Text) = link(text)
                override fun visit(link: Link) {
                    link.destination = attachmentUrl(link.destination) ?: link.destination
                }
                override fun visit(image: Image) {
                    image.destination = attachmentUrl(image.destination) ?: image.destination
                }
            })
            return (if (noCss) noCssRenderer else renderer).render(document)
        }

        override fun removeMarkup(rawText: String?): String {
            val text = rawText ?: ""
            // Wiki text comes back unchanged, markup included.
            if (!markdown) return text
            // Collects only text, code and line breaks. Paragraphs and headings add a newline
            // after their content, and trim drops the last one. For example, a heading Title
            // followed by the paragraph Some *bold* text gives Title, a newline, then Some bold
            // text. Link targets are dropped and their text is kept.
            val plain = StringBuilder()
            parse(text).accept(object : AbstractVisitor() {
                override fun visit(text: Text) { plain.append(text.literal) }
                override fun visit(code: Code) { plain.append(code.literal) }
                override fun visit(codeBlock: FencedCodeBlock) { plain.append(codeBlock.literal) }
                override fun visit(codeBlock: IndentedCodeBlock) { plain.append(codeBlock.literal) }
                override fun visit(softLineBreak: SoftLineBreak) { plain.append('\n') }
                override fun visit(hardLineBreak: HardLineBreak) { plain.append('\n') }
                override fun visit(paragraph: Paragraph) {
                    visitChildren(paragraph)
                    plain.append('\n')
                }
                override fun visit(heading: Heading) {
                    visitChildren(heading)
                    plain.append('\n')
                }
            })
            return plain.toString().trim()
        }

        override fun render(issue: XdIssue): String {
            // The described issue becomes the attachment context only when the caller set none.
            contextIssue = contextIssue ?: issue
            return render(issue.description)
        }

        override fun removeMarkup(issue: XdIssue): String = removeMarkup(issue.description)

        override fun getMentionedEntities(rawText: String?): MentionedEntities = AbstractMentionsListener.findMentioned(rawText)

        /**
         * Puts a link in place of each issue and article id in the text node.
         */
        private fun link(node: Text) {
            // Chains new nodes after the original, one reference at a time. For a 12-character
            // literal with one reference at 4..7, this gives Text(0 until 4), then a Link over
            // 4..7; from becomes 8, and Text from 8 on follows. With no reference, from stays 0
            // and the node is left as it is; otherwise the original node is removed.
            val literal = node.literal
            var last: Node = node
            var from = 0
            for ((range, url) in references(literal)) {
                last = last.after(Text(literal.substring(from, range.first)))
                last = last.after(Link(url, null).apply { appendChild(Text(literal.substring(range))) })
                from = range.last + 1
            }
            if (from == 0) return
            last.after(Text(literal.substring(from)))
            node.unlink()
        }

        // The same walk over plain text. Every piece, URL and id is HTML-escaped, so only the a
        // tags are markup.
        private fun linked(text: String): String {
            val html = StringBuilder()
            var from = 0
            for ((range, url) in references(text)) {
                html.append(HtmlStringUtil.html(text.substring(from, range.first)))
                        .append("<a href=\"").append(HtmlStringUtil.html(url)).append("\">")
                        .append(HtmlStringUtil.html(text.substring(range))).append("</a>")
                from = range.last + 1
            }
            return html.append(HtmlStringUtil.html(text.substring(from))).toString()
        }

        /**
         * The issue and article ids in the text that name existing ones, with their addresses, in text order.
         */
        private fun references(text: String): List<Pair<IntRange, String>> {
            // Matches that name no existing issue or article are dropped, so only real ids become
            // links.
            val issues = AbstractMentionsListener.ISSUE_REGEX.findAll(text).mapNotNull { match ->
                AbstractMentionsListener.findIssue(match)?.let { match.range to url("/issue/${it.idReadable}") }
            }
            val articles = AbstractMentionsListener.ARTICLE_REGEX.findAll(text).mapNotNull { match ->
                XdArticle.findByReadableId(match.value)?.let { match.range to url("/articles/${it.idReadable}") }
            }
            // The two regex scans are merged and sorted by start offset, because link and linked
            // walk the text left to right.
            return (issues + articles).sortedBy { it.first.first }.toList()
        }

        private fun attachmentUrl(destination: String): String? {
            // Matches by exact file name among the context issue's attachments. With no context
            // issue or no match the result is null, and the caller keeps the original target.
            val attachment = contextIssue?.attachments?.asSequence()?.firstOrNull { it.fileName == destination } ?: return null
            return persistentFileService.urlOf(attachment, absolute = absolute)
        }

        // Relative URLs use only the path of the base URL: a base whose path is /yt gives /yt
        // followed by the path, and an empty base gives the bare path.
        private fun url(path: String): String =
                if (absolute) locationService.getAbsoluteUrl(path)
                else (URI(locationService.absolutePath).rawPath ?: "").trimEnd('/') + path

        // Inserts node right after the receiver and returns it, so insertions chain.
        private fun Node.after(node: Node): Node = node.also { insertAfter(it) }
    }

    companion object {
        /**
         * Shared by all builders: one parser and two renderers, built once.
         */
        private val parser = Parser.builder().build()
        /**
         * escapeHtml writes raw HTML in the text as text; sanitizeUrls checks link and image
         * targets against the library's allowed protocols.
         */
        private val renderer = HtmlRenderer.builder().escapeHtml(true).sanitizeUrls(true).build()
        /**
         * Same settings, but the attribute provider removes every class attribute, e.g. the
         * language class on fenced code.
         */
        private val noCssRenderer = HtmlRenderer.builder().escapeHtml(true).sanitizeUrls(true)
                .attributeProviderFactory { AttributeProvider { _, _, attributes -> attributes.remove("class") } }.build()
    }
}
