/*
 * Yields the board id captured at construction each time it is invoked.
 */
package jetbrains.youtrack.agile.restdoc

class AgileRestDocClosure1x5x5x2(private val agileId: String) : () -> String {
  override fun invoke(): String {
    return agileId
  }
}
