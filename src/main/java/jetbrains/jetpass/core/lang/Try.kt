package jetbrains.jetpass.core.lang

/**
 * The outcome of an attempt: the value on success, or the exception of type [E] that it failed
 * with. It is an [Either] whose failure side holds the exception.
 */
typealias Try<T, E> = Either<T, E>
