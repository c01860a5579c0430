/*
 * Parser input events: end of input, or a token with space and colon tests.
 */
package jetbrains.youtrack.commands.impl

sealed class CommandParserEvent {
    object Eof : CommandParserEvent()
    class Token(val token: String) : CommandParserEvent() {
        fun isSpace() = " " == token
        fun isColon() = ":" == token
    }
}
