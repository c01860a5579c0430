/*
 * Splits a plain-text email body into the new reply text and the quoted earlier message, and
 * returns them as a pair. filter first finds the earliest dash-only line and uses it as a
 * signature boundary. It then looks for a Thunderbird-style quote at the top (a header line
 * followed by ">" lines) and skips those lines from the body. Next it scans onward for a
 * Gmail-style or From/Subject header that starts a trailing quote. The private helpers each test
 * or skip line ranges on the same split array, and the kept ranges are joined back with "\n".
 */
package jetbrains.youtrack.mailbox.fetch

class FilterUtils {

    fun filter(text: String, email: String): Pair<String, String> {
        val strings = text.split("\\r?\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (text.isEmpty() || strings.isEmpty()) return "" to ""
        var start = 0
        var end = strings.size
        var quoteStart = -1
        var quoteEnd = -1
        var signatureStart = -1
        // Because the scan runs in reverse and overwrites the index, signatureStart ends at the
        // lowest-index line made only of hyphens after trimming, such as "--" or "-----"; it
        // bounds the quote checks below.
        for (i in strings.indices.reversed()) {
            val line = strings[i].trim()
            if (line.matches("\\-+".toRegex())) {
                signatureStart = i
            }
        }
        val signatureEnd = if (signatureStart >= 0) signatureStart else strings.size

        if (isThunderbirdStyleReply(strings, signatureEnd, email)) {
            quoteStart = 0
            quoteEnd = skipThunderbirdQuote(strings, signatureEnd)
            start = quoteEnd
        }

        for (i in start until strings.size) {
            if (isGmailStyleReply(strings, i, signatureEnd, email)) {
                quoteStart = i
                end = i
                quoteEnd = skipEmptyLines(strings, strings.size)
                break
            }
        }

        end = skipEmptyLines(strings, end)

        // The text is rebuilt only when some lines were cut; otherwise the original text, with its
        // own line endings, is returned with an empty quote.
        if (start > 0 || end < strings.size) {
            val result = StringBuilder().apply {
                appendRange(this, strings, start, end)
            }.toString()
            val quote = if (quoteStart != -1) {
                StringBuilder().apply {
                    appendRange(this, strings, quoteStart, quoteEnd)
                }.toString()
            } else ""

            return result to quote
        }
        return text to ""
    }

    private fun mildCheckLine(strings: Array<String>, i: Int, pattern: String) =
            i < strings.size && strings[i].contains(pattern)

    private fun isReplyLine(strings: Array<String>, startLine: Int, email: String) : Boolean {
        var line = strings[startLine]
        // A header wrapped so that the address sits on the following line is joined with that line
        // before the search for "<email>"; a line ending in ":" qualifies on its own.
        if (startLine + 1 < strings.size && line.contains("<")) {
            line += strings[startLine + 1]
        }
        return line.contains("<$email>") || strings[startLine].endsWith(":")
    }

    private fun isFromSubjectReply(strings: Array<String>, startLine: Int, from: String, subject: String) : Boolean {
        var subjectFound = false
        // The subject word may appear in any of the nine lines after the header line;
        // mildCheckLine makes out-of-range lines count as no match.
        for (offset in 1..9) {
            subjectFound = subjectFound || mildCheckLine(strings, startLine + offset, subject)
         }
        return mildCheckLine(strings, startLine, from) && subjectFound
    }

    private fun isTheRestStrictQuotes(strings: Array<String>, startLine: Int, endLine: Int): Boolean {
        // Blank lines and lines starting with ">", a tab or four spaces are accepted, and an empty
        // range returns true.
        for (line in startLine + 1 until endLine) {
            val text = strings[line]
            if (!text.isBlank() && !text.startsWith(">") && !text.startsWith("\t") && !text.startsWith("    "))
                return false
        }
        return true
    }

    private fun isTheRestMildQuotes(strings: Array<String>, startLine: Int, endLine: Int): Boolean {
        // Only the first non-blank line after startLine decides the result; if there is no such
        // line the result is false.
        for (line in startLine + 1 until endLine) {
            val text = strings[line].trim()
            if (text.isNotEmpty()) {
                return text.startsWith(">")
            }
        }
        return false
    }

    private fun skipThunderbirdQuote(strings: Array<String>, endLine: Int): Int {
        var line: Int
        line = 1
        // Blank lines are skipped too, so the returned index is the first non-blank unquoted line
        // from index 1 on, or endLine if there is none.
        while (line < endLine) {
            if (!strings[line].startsWith(">")) {
                if (strings[line].trim().isNotEmpty()) {
                    break
                }
            }
            line++
        }
        return line
    }

    private fun isGmailStyleReply(strings: Array<String>, startLine: Int, endLine: Int, email: String): Boolean {
        // check RU, English and German Gmail headers
        if (isReplyLine(strings, startLine, email) && isTheRestStrictQuotes(strings, startLine + 1, endLine)) {
            return true
        }
        if (isFromSubjectReply(strings, startLine, "From", "Subject"))  {
            return true
        } else if (isFromSubjectReply(strings, startLine, "Von", "Betreff")) {
            return true
        } else if (isFromSubjectReply(strings, startLine, "От", "Тема")) {
            return true
        }
        return false
    }

    private fun isThunderbirdStyleReply(strings: Array<String>, endLine: Int, email: String) =
        isReplyLine(strings, 0, email) && isTheRestMildQuotes(strings, 0, endLine)

    private fun appendRange(text: StringBuilder, strings: Array<String>, startLine: Int, endLine: Int) {
        for (line in startLine until endLine) {
            text.append(strings[line]).append("\n")
        }
    }

    private fun skipEmptyLines(strings: Array<String>, endLine: Int): Int {
        var out = endLine
        // Walks back from endLine - 1 past lines that trim to empty or to "=20"; for "hi", "",
        // "=20" with endLine 3 it returns 1.
        for (line in out - 1 downTo 0) {
            val s = strings[line].trim()
            if (s != "" && s != "=20") break
            out = line
        }
        return out
    }
}
