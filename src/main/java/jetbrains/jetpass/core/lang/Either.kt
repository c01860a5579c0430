/*
 * Two-case result where Success carries the left value and Failure the right; callers branch with
 * fold or unwrap with unfoldOrThrow.
 */
package jetbrains.jetpass.core.lang

sealed class Either<out L, out R> {

    companion object {

        fun <L> success(value: L) = Success(value)
        fun <R> fail(value: R) = Failure(value)
    }

    fun <T> fold(left: (L) -> T, right: (R) -> T) = when (this) {
        is Success -> left(this.value)
        is Failure -> right(this.value)
    }

    /**
     * errorBuilder returns Nothing, so it must throw; otherwise the result is the Success value.
     */
    fun unfoldOrThrow(errorBuilder: (R) -> Nothing) = when (this) {
        is Success -> this.value
        is Failure -> errorBuilder(this.value)
    }

    class Success<T>(val value: T) : Either<T, Nothing>()
    class Failure<T>(val value: T) : Either<Nothing, T>()
}
