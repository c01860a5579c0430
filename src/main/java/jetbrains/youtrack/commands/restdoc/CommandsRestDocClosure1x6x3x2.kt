package jetbrains.youtrack.commands.restdoc

/**
 * Returns the fixed operation title, with indentation removed by trimIndent.
 */
internal object CommandsRestDocClosure1x6x3x2 : () -> String {
    override fun invoke(): String {
        return """
            Execute a Command
        """.trimIndent()
    }
}
