/*
 * Defines the two-way conversion between typed values and stored remote values.
 */
package jetbrains.jetpass.dao.remote.api.util.value.wrapper

interface RemoteValueWrapper<T> {
	fun decode(value: Any?): T?
	fun encode(value: T?): Any?

	fun createIterableWrapper(): RemoteValueWrapper<Iterable<T>> = RemoteItemIterableWrapper(this)
}
