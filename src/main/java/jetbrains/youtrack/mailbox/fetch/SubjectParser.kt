/*
 * Extracts an issue id from a mail subject and normalizes subjects by stripping reply and forward
 * prefixes and, optionally, bracketed text. getSubjectIssueId searches lowercased copies for the
 * project short name, then runs a small state machine (dash, first digit, further digits) over the
 * original subject, so the id keeps the subject's casing. stripSubject applies a regex, then
 * optionally two mutually recursive bracket strippers that share one offset.
 */
package jetbrains.youtrack.mailbox.fetch

object SubjectParser {
    // Reply and forward prefixes, e.g. "Re:", "Fwd:", "Fw[2]:"
    private val REPLY_REGEXP = """\b(?:Re|Fwd|Fw)(?:\[\d+\])?:""".toRegex(RegexOption.IGNORE_CASE)

    //~ Issue id parse --------------------------------------------------

    fun getSubjectIssueId(projectShortName: String?, subject: String?): String? {
        if (subject.isNullOrEmpty() || projectShortName.isNullOrEmpty()) {
            return null
        }
        val lowerCaseSubject = subject.lowercase()
        val shortName = projectShortName.lowercase()
        var index = lowerCaseSubject.indexOf(shortName)
        while (index >= 0) {
            // short name should either be at the beginning of the subject, or prefixed by non-alnum
            if (index > 0 && subject[index - 1].isLetterOrDigit()) {
                index += projectShortName.length
                index = lowerCaseSubject.indexOf(shortName, index)
                continue
            }
            // endIndex starts right after the matched name, and the id spans index to endIndex.
            var endIndex = index + projectShortName.length
            // parse number, e.g. Abc-111
            var state = PARSE_DASH
            while (state < FINISH) {
                // -1 marks the end of the subject: it ends the dash and first-digit states, and
                // accepts the id after digits.
                val c = if (endIndex < subject.length) subject[endIndex].code else -1
                when (state) {
                    PARSE_DASH -> {
                        if (c == '-'.code) {
                            state = PARSE_NUMBER_HEAD
                            endIndex++
                        } else {
                            state = FINISH
                        }
                    }
                    PARSE_NUMBER_HEAD -> {
                        if (c in '0'.code..'9'.code) {
                            state = PARSE_NUMBER_TAIL
                            endIndex++
                        } else {
                            state = FINISH
                        }
                    }
                    // Digits must be followed by a non-alphanumeric char or the end: for 'ABC',
                    // 'Re: abc-12 fails' yields 'abc-12', while 'ABC-12x' fails and scanning
                    // resumes.
                    PARSE_NUMBER_TAIL -> if (c in '0'.code..'9'.code) {
                        endIndex++
                    } else if (Character.isLetterOrDigit(c)) {
                        state = FINISH
                    } else {
                        return subject.substring(index, endIndex)
                    }
                }
            }
            // endIndex is at least past the short name, so each retry moves forward.
            index = endIndex
            index = lowerCaseSubject.indexOf(shortName, index)
        }
        return null
    }

    //~ Strip subject ---------------------------------------------------

    fun stripSubject(subject: String?, discardBracketsContent: Boolean): String {
        return when {
            subject.isNullOrEmpty() -> ""
            else -> {
                // Prefixes are removed anywhere in the subject: 'Re: Fwd: Bug' leaves '  Bug',
                // which is trimmed later to 'Bug'.
                val subj = subject.replace(REPLY_REGEXP, "")
                (if (discardBracketsContent) subj.stripBrackets() else subj).trim()
            }
        }
    }

    /**
     * Drops each balanced [...] group, nested ones too: 'x [a [b] c] y' becomes 'x  y'. An
     * unclosed '[' and its tail are kept, so 'a [b' is unchanged.
     */
    private fun String.stripBrackets(): String {
        // single-element array so that stripBracketsPart can advance the shared offset
        val offset = intArrayOf(0)
        val sb = StringBuilder()
        do {
            val openBracketPos = indexOf('[', offset[0])
            if (openBracketPos != -1) {
                if (offset[0] < openBracketPos) {
                    sb.append(substring(offset[0], openBracketPos))
                }
                offset[0] = openBracketPos + 1
                val result = stripBracketsPart(offset)
                if (offset[0] < length) {
                    offset[0]++
                } else {
                    // Reached the end with no ']', so put back the '[' and its content.
                    sb.append('[').append(result)
                }
            } else {
                sb.append(substring(offset[0]))
                offset[0] = length
            }
        } while (offset[0] < length)
        return sb.toString()
    }

    private fun String.stripBracketsPart(offset: IntArray): StringBuilder {
        val sb = StringBuilder()
        do {
            val openBracketPos = indexOf('[', offset[0])
            val closeBracketPos = indexOf(']', offset[0])
            // A '[' before the next ']' opens a nested group, which is handled recursively;
            // otherwise the next ']' closes this one.
            if (openBracketPos != -1 && closeBracketPos != -1 && openBracketPos < closeBracketPos) {
                if (offset[0] < openBracketPos) {
                    sb.append(substring(offset[0], openBracketPos))
                }
                offset[0] = openBracketPos + 1
                val result = stripBracketsPart(offset)
                if (offset[0] < length) {
                    offset[0]++
                } else {
                    sb.append('[').append(result)
                }
            } else if (closeBracketPos != -1) {
                // Stop on the ']' itself; the loop condition exits here and the caller steps past
                // it.
                offset[0] = closeBracketPos
            } else {
                sb.append(substring(offset[0]))
                offset[0] = length
            }
        } while (offset[0] < length && offset[0] != closeBracketPos)
        return sb
    }

    //~ Constants -------------------------------------------------------

    private const val PARSE_DASH = 0
    private const val PARSE_NUMBER_HEAD = 1
    private const val PARSE_NUMBER_TAIL = 2
    private const val FINISH = 3
}
