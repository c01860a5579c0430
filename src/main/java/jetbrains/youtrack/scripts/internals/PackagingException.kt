/*
 * Unchecked exception offering the usual RuntimeException constructors, with a message that is
 * never null.
 */
package jetbrains.youtrack.scripts.internals

class PackagingException : RuntimeException {
  constructor() : super()
  constructor(message: String) : super(message)
  constructor(message: String, cause: Throwable?) : super(message, cause)
  constructor(cause: Throwable?) : super(cause)
  constructor(message: String, cause: Throwable?, enableSuppression: Boolean, writableStackTrace: Boolean) : super(
    message,
    cause,
    enableSuppression,
    writableStackTrace
  )

  /**
   * Tries the given message, then the cause's message, then a fixed text, so the no-argument
   * constructor returns the fixed text.
   */
  override val message: String
    get() = super.message ?: cause?.message ?: "Unsupported package type"
}
