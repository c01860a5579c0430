/*
 * Read-only iterator adapter that forwards hasNext and next to the source and rejects remove with
 * UnsupportedOperationException.
 */
package jetbrains.youtrack.gantt.rest.task

internal class GanttMembersIterator(private val sourceIterator: Iterator<GanttMember>) : MutableIterator<GanttMember> {
  override fun hasNext(): Boolean {
    return sourceIterator.hasNext()
  }

  override fun next(): GanttMember {
    return sourceIterator.next()
  }
  
  override fun remove() = throw UnsupportedOperationException()
}
