/*
 * Returns the fixed introductory sentence for a WIP limit sample.
 */
package jetbrains.youtrack.agile.restdoc

object AgileRestDocClosure1x5x5x4x1 : () -> String {
  override fun invoke(): String {
    return "Let's set WIP limit for \"In Progress\" and \"Fixed\" columns of a board."
  }
}
