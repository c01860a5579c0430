package jetbrains.youtrack.commands.restdoc

/**
 * Returns the fixed title text, with indentation removed by trimIndent.
 */
internal object CommandsRestDocClosure1x6x2 : () -> String {
    override fun invoke(): String {
        return """
            Commands
        """.trimIndent()
    }
}
