/*
 * Iterates SourceEvents while exposing start and end cursors and a hasPrevious check.
 */
package jetbrains.youtrack.event.source

interface SourceEventCursorIterator : Iterator<SourceEvent> {

    val firstCursor: SourceEventCursor

    val lastCursor: SourceEventCursor

    fun hasPrevious(): Boolean
}
