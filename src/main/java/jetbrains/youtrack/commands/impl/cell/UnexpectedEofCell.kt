/*
 * An error cell placed on the token after the last one. Its start, end and hit test all collapse
 * to the single eof offset, and its text is the expectation message alone.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.PredefinedCommand

open class UnexpectedEofCell(lastToken: Int, private val eof: Int, type: PredefinedCommand?, category: List<IField>?, private val whatIsExpected: String) : AbstractTokensCell(lastToken + 1, lastToken + 1, type, category) {
    override fun containsPos(pos: Int): Boolean {
        return pos == eof
    }

    override val underlineStyle: String get() {
        return "error"
    }

    override val debugDescription: String get() {
        return "<${whatIsExpected}>"
    }

    override val isError: Boolean get() {
        return true
    }

    override fun getEnd(): Int {
        return eof
    }

    override fun getStart(): Int {
        return eof
    }

    override val text: String get() {
        return whatIsExpected
    }
}
