/*
 * A string-identified position that decides whether a SourceEvent matches it per direction.
 */
package jetbrains.youtrack.event.source

interface SourceEventCursor {

    val id: String

    fun match(event: SourceEvent, reverse: Boolean): Boolean

    companion object {

        const val FIRST_CURSOR_ID = "^"

        const val LAST_CURSOR_ID = "$"
    }
}
