/*
 * Declares a markup renderer whose option methods each return a MarkupRender, so options can be
 * chained before calling parse, render, removeMarkup or getMentionedEntities.
 */
package jetbrains.youtrack.api.markup

import jetbrains.youtrack.core.persistent.issue.XdIssue
import org.commonmark.node.Node

interface MarkupRender {
    fun noCSS(): MarkupRender
    fun absoluteLinks(): MarkupRender
    fun markdown(useMarkdown: Boolean): MarkupRender
    fun expandStacktraces(expand: Boolean): MarkupRender
    fun useSettingFromCurrentUserProfile(): MarkupRender
    fun contextIssue(issue: XdIssue?): MarkupRender

    /**
     * parse yields a CommonMark node tree rather than text, while the render and removeMarkup
     * overloads return strings and accept null raw text.
     */
    fun parse(rawText: String): Node
    fun render(rawText: String?): String
    fun removeMarkup(rawText: String?): String
    fun render(issue: XdIssue): String
    fun removeMarkup(issue: XdIssue): String
    fun getMentionedEntities(rawText: String?): MentionedEntities
}
