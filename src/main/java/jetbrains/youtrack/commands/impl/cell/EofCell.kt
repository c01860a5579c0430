/*
 * Marks the end of the input as a cell that can still carry an extra command type or field for
 * suggestions.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.PredefinedCommand

/**
 * The token range starts and ends one past the last token, so lastToken 4 gives 5, while start,
 * end and containsPos all use eof.
 */
class EofCell(lastToken: Int,
              private val eof: Int,
              alsoAddCommandType: PredefinedCommand? = null,
              alsoAddField: IField? = null)
  : AbstractTokensCell(lastToken + 1, lastToken + 1, null, null, alsoAddCommandType, alsoAddField) {

    override fun containsPos(pos: Int): Boolean = pos == eof

    override val underlineStyle: String get() {
        return ""
    }

    override val debugDescription: String get() {
        return "eof"
    }

    override fun getEnd(): Int {
        return eof
    }

    override fun getStart(): Int {
        return eof
    }
}
