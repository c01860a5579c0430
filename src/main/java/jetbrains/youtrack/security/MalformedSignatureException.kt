package jetbrains.youtrack.security

/**
 * Thrown when a signature cannot be parsed or does not match what it signs.
 */
class MalformedSignatureException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
