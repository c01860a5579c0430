/*
 * Writes a fixed HTML page for one issue: create escapes the texts, and the shared template
 * interleaves fixed markup with dyn slots in output order.
 */
package jetbrains.charisma.main

import javax.servlet.AsyncContext
import javax.servlet.ServletOutputStream

import jetbrains.charisma.staticContent.StaticContentWriter
import jetbrains.charisma.staticContent.staticContent
import jetbrains.youtrack.core.persistent.issue.XdIssue

import org.apache.commons.lang.StringEscapeUtils

/**
 * The page that link previewers get for an issue: its id and summary as the title, its description, as Open Graph tags.
 */
class IssueUnfurl private constructor(async: AsyncContext, out: ServletOutputStream, val title: String, val description: String)
    : StaticContentWriter<IssueUnfurl>(async, out, contents) {

    companion object {
        /**
         * Built once; each dyn block reads title or description from the instance being written.
         */
        private val contents = staticContent<IssueUnfurl> {
            it.str("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>")
            it.dyn { title }
            it.str("</title>\n<meta property=\"og:title\" content=\"")
            it.dyn { title }
            it.str("\">\n<meta property=\"og:description\" content=\"")
            it.dyn { description }
            it.str("\">\n</head>\n<body></body>\n</html>\n")
        }

        /**
         * Escaping, quotes included, keeps the texts inside the content attributes; a null summary
         * leaves the id followed by one space.
         */
        fun create(async: AsyncContext, out: ServletOutputStream, issue: XdIssue) = IssueUnfurl(async, out,
            StringEscapeUtils.escapeHtml("${issue.idReadable} ${issue.summary ?: ""}"), StringEscapeUtils.escapeHtml(issue.description ?: ""))
    }
}
