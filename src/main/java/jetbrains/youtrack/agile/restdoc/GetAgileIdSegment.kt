/*
 * Yields the captured board id as the value of a path segment.
 */
package jetbrains.youtrack.agile.restdoc

class GetAgileIdSegment(private val agileId : String) : () -> String {
  override fun invoke(): String {
    return agileId
  }
}
