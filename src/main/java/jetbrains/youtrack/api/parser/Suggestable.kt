/*
 * A named item that offers an optional completion suggestion for matched text between given
 * bounds.
 */
package jetbrains.youtrack.api.parser

interface Suggestable {
    val name: String?
    fun getSuggestion(context: LocalContext, matching: String, completionStart: Int, completionEnd: Int): Suggestion?
    val isPrimary: Boolean
}
