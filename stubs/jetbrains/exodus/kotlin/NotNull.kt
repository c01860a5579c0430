// Stand-in written for this program: the value itself, failing if it is null.
package jetbrains.exodus.kotlin

val <T> T?.notNull: T get() = this ?: throw NullPointerException("Value is null")
