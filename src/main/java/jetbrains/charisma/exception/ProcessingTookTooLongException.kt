package jetbrains.charisma.exception

/**
 * Thrown when a calculation runs past the time it is allowed and is aborted.
 */
class ProcessingTookTooLongException(message: String? = null, cause: Throwable? = null) : RuntimeException(message, cause)
