/*
 * Carries a fixed message that serves as both its text and debug description, underlined in the
 * error style.
 */
package jetbrains.youtrack.commands.impl.cell

class ErrorCell(startToken: Int,
                stopToken: Int,
                private val message: String)
  : AbstractTokensCell(startToken, stopToken, null, null) {

    override val debugDescription: String get() {
        return message
    }

    override val underlineStyle: String get() {
        return "error"
    }

    override val text: String
        get() = message

}
