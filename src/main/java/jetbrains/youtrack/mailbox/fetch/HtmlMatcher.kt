/*
 * Splits an HTML email into the part that mirrors a plain-text version and the part that follows
 * it. matchBody moves two cursors together, matching plain letters and digits against HTML
 * characters while stepping over tags, entities and unmatched characters. It keeps a stack of open
 * tags, and the body is the HTML prefix plus closing tags for whatever is still open. findQuote
 * continues from the same cursor and tag stack, so it must run after matchBody, and takes the next
 * element up to its last matching close as the quote.
 */
package jetbrains.youtrack.mailbox.fetch

class HtmlMatcher(private val plainText: String, private val htmlText: String) {
    // Tags that are not expected to have a closing counterpart
    private val singleTags = arrayOf("br", "xml", "meta", "img", "hr")

    /**
     * Stack of opened tag names, innermost last; matchBody fills it and findQuote keeps using what
     * is left.
     */
    private val tags = arrayListOf<String>()

    private var plainIndex = 0
    private var htmlIndex = 0

    private var body: String? = null

    private var quote: String? = null

    companion object {
        /**
         * For plain "Hi there" and html "<p>Hi <b>there</b></p><div>quote</div>", the body is
         * "<p>Hi <b>there</b></p>" because p and b are still open when the plain text runs out,
         * and the quote is "<div>quote</div>".
         */
        fun match(plainText: String, htmlText: String): Pair<String?, String?> {
            val hm = HtmlMatcher(plainText, htmlText)
            hm.matchBody()
            hm.findQuote()
            return Pair(hm.body, hm.quote)
        }
    }

    /**
     * Expects htmlIndex on a '<'. The name runs up to the first space or '>', so attributes are
     * ignored. Names starting with '!' and single tags (also with a trailing '/') leave the stack
     * alone. Closing names keep their leading '/' when passed to onClosingTag. The cursor ends
     * just past the '>', or past the end if there is none.
     */
    private fun processNextTag(onClosingTag: (String) -> Unit) {
        var end = htmlIndex + 1
        while (end < htmlText.length && htmlText[end] != ' ' && htmlText[end] != '>') {
            end++
        }

        val tag = htmlText.substring(htmlIndex + 1, end)
        if (!isTagSingle(tag.removeSuffix("/")) && !tag.startsWith("!")) {
            if (tag.startsWith("/")) {
                onClosingTag(tag)
            } else {
                tags.add(tag)
            }
        }

        while (end < htmlText.length && htmlText[end] != '>') {
            end++
        }

        htmlIndex = end + 1
    }

    private fun matchBody() {
        while (plainIndex < plainText.length && htmlIndex < htmlText.length) {
            // TODO Handle < and > characters, they are encoded in html
            if (plainText[plainIndex].isLetterOrDigit()) {
                when {
                    htmlText[htmlIndex] == '<' -> {
                        // Closes the nearest matching open tag and drops any unclosed tags above
                        // it; with no match the whole stack is emptied.
                        processNextTag { tag ->
                            while (tags.isNotEmpty() && tags.last() != tag.substring(1, tag.length)) {
                                tags.removeAt(tags.size - 1)
                            }
                            if (tags.isNotEmpty()) {
                                tags.removeAt(tags.size - 1)
                            }
                        }
                    }
                    htmlText[htmlIndex] == '&' -> {
                        // Entities like "&amp;" are skipped whole and never matched against plain
                        // letters.
                        while (htmlIndex < htmlText.length && htmlText[htmlIndex] != ';') {
                            htmlIndex++
                        }
                        // Steps past the ';'; with no ';' the cursor ends past the end, which the
                        // substring below bounds with minOf.
                        htmlIndex++
                    }
                    plainText[plainIndex] == htmlText[htmlIndex] -> {
                        plainIndex++
                        htmlIndex++
                    }
                    else -> {
                        // Skip an html character that has no plain text match
                        htmlIndex++
                    }
                }
            } else {
                // A bracketed run in the plain text that the HTML does not also start with is
                // skipped up to its ']', which the next line steps over.
                if (plainText[plainIndex] == '[' && htmlText[htmlIndex] != '[') {
                    while (plainIndex < plainText.length && plainText[plainIndex] != ']') {
                        plainIndex++
                    }
                }
                // Spaces and punctuation in the plain text advance only the plain cursor, so they
                // never have to line up with the HTML.
                plainIndex++
            }
        }

        // Extends the body up to the next tag so the rest of the last matched text run stays in
        // it.
        while (htmlIndex < htmlText.length && htmlText[htmlIndex] != '<') {
            htmlIndex++
        }

        body = htmlText.substring(0, minOf(htmlIndex, htmlText.length))
        // Reversed so the innermost open tag is closed first.
        for (tag in tags.reversed()) {
            body += "</$tag>"
        }
    }

    private fun findQuote() {
        // Find next tag
        while (htmlIndex + 1 < htmlText.length && (htmlText[htmlIndex] != '<' || htmlText[htmlIndex + 1] == '/')) {
            htmlIndex++
        }

        val start = htmlIndex
        var end = htmlIndex

        // Process every tag until all are closed, assume the next closing tag
        //  is end of the quote
        while (htmlIndex < htmlText.length) {
            if (htmlText[htmlIndex] == '<') {
                var toRemove = false
                processNextTag { tag ->
                    if (tags.isNotEmpty()) {
                        if (tags.last() == tag.substring(1, tag.length)) {
                            tags.removeAt(tags.size - 1)
                            toRemove = true
                        }
                    }
                }
                // end moves only when a close matches the top of the stack, so the quote stops
                // after the last such close and anything after it is dropped.
                if (toRemove) {
                    end = htmlIndex
                }
            } else {
                htmlIndex++
            }
        }

        // The quote stays null when no tag closed after start.
        if (end > start) {
            quote = htmlText.substring(start, minOf(end, htmlText.length))
        }
    }

    private fun isTagSingle(tag: String): Boolean {
        // Suffix test, so a name such as x:br also counts as single.
        val curTag = tag.lowercase()
        for (st in singleTags) {
            if (curTag.endsWith(st)) {
                return true
            }
        }
        return false
    }
}
