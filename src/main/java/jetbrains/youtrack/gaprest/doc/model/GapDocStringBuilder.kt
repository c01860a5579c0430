/*
 * Accumulates indented text: increaseIndent and decreaseIndent set the nesting level, and unary
 * plus on a string strips its common indentation, prefixes each line with four spaces per level,
 * trims trailing whitespace and appends a newline.
 */
package jetbrains.youtrack.gaprest.doc.model

class GapDocStringBuilder {

    companion object {
        private const val TAB = "    "
    }

    private val stringBuilder = StringBuilder()
    /**
     * Calls to decreaseIndent must not outnumber calls to increaseIndent, because String.repeat
     * throws on a negative count.
     */
    private var multiplier: Int = 0

    fun increaseIndent() {
        multiplier += 1
    }

    fun decreaseIndent() {
        multiplier -= 1
    }

    val indent: String
        get() = TAB.repeat(multiplier)

    fun append(content: String): GapDocStringBuilder {
        stringBuilder.append(content)
        return this
    }

    operator fun String.unaryPlus() {
        // At level 2, "  a\n  b" becomes "        a\n        b", each line carrying 8 spaces.
        val formatted = this.trimIndent().prependIndent(indent).trimEnd().toString()
        append(formatted).
                append("\n")
    }

    override fun toString(): String {
        return stringBuilder.toString()
    }
}
