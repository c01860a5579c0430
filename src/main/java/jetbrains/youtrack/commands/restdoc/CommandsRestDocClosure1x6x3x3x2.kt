package jetbrains.youtrack.commands.restdoc

/**
 * Returns a fixed sample endpoint address used as the request target in the example, with
 * surrounding indentation trimmed.
 */
internal object CommandsRestDocClosure1x6x3x3x2 : () -> String {
    override fun invoke(): String {
        return """
            https://example.myjetbrains.com/youtrack/api/commands
        """.trimIndent()
    }
}
