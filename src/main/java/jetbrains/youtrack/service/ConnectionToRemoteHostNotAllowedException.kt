package jetbrains.youtrack.service

/**
 * Thrown when a connection to a remote host is refused by the outbound connection rules.
 */
class ConnectionToRemoteHostNotAllowedException(message: String) : RuntimeException(message)
