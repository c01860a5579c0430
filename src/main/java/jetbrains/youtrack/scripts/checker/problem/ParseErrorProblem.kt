/*
 * Reports a parse exception. Its message, or a fallback, serves as both text and key.
 */
package jetbrains.youtrack.scripts.checker.problem

class ParseErrorProblem(val e: Exception) : ValidationProblem() {
  override val message: String
    get() {
      return e.message ?: "Unspecified parse error"
    }

  override val global: Boolean
    get() = true

  override val problemKey: String
    get() = message
}
