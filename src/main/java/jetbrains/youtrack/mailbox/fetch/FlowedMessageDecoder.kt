/*
 * Rejoins soft-wrapped plain-text email content when the part's content type declares
 * format=flowed, and returns the content of other parts unchanged. deflow reads the header flags
 * and hands the text to the String extension. That extension walks the lines once, tracking the
 * quote depth, a pending line buffer and whether the previous line ended in a soft break. It emits
 * each finished line with its ">" markers restored, and separates the lines with CRLF.
 */
package jetbrains.youtrack.mailbox.fetch

import javax.mail.Part

object FlowedMessageDecoder {
    private const val SPACE = ' '
    private const val QUOTE = '>'
    private const val SIGNATURE = "-- "
    private const val CRLF = "\r\n"

    fun deflow(part: Part) =
            when {
                part.contentType.contains("format=flowed", true) -> {
                    val delSp = part.contentType.contains("delSp=yes", true)
                    // The cast throws ClassCastException if the part's content is not a String.
                    val text = part.content as String
                    text.deflow(delSp)
                }
                else -> part.content as String
            }

    private fun String.deflow(delSp: Boolean): String {
        val lines = lines().dropLastWhile { it.isEmpty() }
        var oldQuotes = 0
        var oldFlowed = false
        var oldLine = StringBuffer()
        var result: StringBuffer? = null

        // The loop runs one step past the last line; that step has null text, which forces the
        // pending line to be flushed.
        for (lineNo in 0..lines.size) {
            var oldText = if (lineNo < lines.size) lines[lineNo] else null
            var newQuotes = 0
            if (oldText != null && oldText.isNotEmpty()) {
                when {
                    oldText == SIGNATURE -> oldFlowed = false
                    // Leading ">" characters are counted as quote depth; a change in depth ends
                    // the current flowed paragraph, so lines with different quoting are never
                    // joined.
                    oldText[0] == QUOTE -> {
                        newQuotes = 1
                        while (newQuotes < oldText.length && oldText[newQuotes] == QUOTE) newQuotes++
                        if (oldQuotes != newQuotes) oldFlowed = false
                        oldText = oldText.substring(newQuotes)
                    }
                    oldQuotes > 0 -> oldFlowed = false
                }

                // Removes one leading space that follows the quote markers.
                if (oldText.isNotEmpty() && oldText[0] == SPACE)
                    oldText = oldText.substring(1)
            } else if (oldText == null) {
                oldFlowed = false
            }

            if (!oldFlowed && lineNo > 0) {
                // Add a quote marker and a space back to the line if we are dealing with format=flowed.
                if (oldQuotes > 0) {
                    oldLine.insert(0, SPACE)
                }
                val count = oldQuotes
                repeat(count) { oldLine.insert(0, QUOTE) }

                if (result == null) {
                    result = StringBuffer()
                } else {
                    result.append(CRLF)
                }
                result?.append(oldLine.toString())
                oldLine = StringBuffer()
                oldFlowed = false
            }

            oldQuotes = newQuotes

            if (oldText != null) {
                // A line is soft-broken when it ends with a space, is not the "-- " separator and
                // is not the last line; with delSp the trailing space is dropped, so "Hello " then
                // "world" become "Helloworld" instead of "Hello world".
                if (oldText != SIGNATURE && oldText.endsWith(" ") && lineNo < lines.size - 1) {
                    if (delSp) {
                        oldText = oldText.substring(0, oldText.length - 1)
                    }
                    oldFlowed = true
                } else {
                    oldFlowed = false
                }
                oldLine.append(oldText)
            }
        }

        return result?.toString() ?: ""
    }
}
