package jetbrains.gap.resource.pojo

/**
 * The fields query names no filter for a value that is being written.
 */
class FilterNotFoundException(message: String) : RuntimeException(message)
