package jetbrains.jetpass.update

/**
 * The update information could not be loaded or read; the checker turns it into a failed update
 * status.
 */
class UpdateCheckException(message: String, cause: Throwable? = null) : Exception(message, cause)
