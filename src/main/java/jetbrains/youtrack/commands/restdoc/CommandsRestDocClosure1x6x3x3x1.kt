package jetbrains.youtrack.commands.restdoc

/**
 * Returns the fixed explanation of a minimal command request; trimIndent removes the shared
 * margin, so the three source lines keep their line breaks but lose their indentation, and the
 * embedded code tags stay in the text.
 */
internal object CommandsRestDocClosure1x6x3x3x1 : () -> String {
    override fun invoke(): String {
        return """
            A minimal request for a command requires you to send in the request body a query - the command to apply,
            and a collection of issues that should be represented at least by their IDs. For this sample minimal
            request without the <code>fields</code> parameter, the server sends a response with the <code>200 OK</code> status and an empty body.
        """.trimIndent()
    }
}
