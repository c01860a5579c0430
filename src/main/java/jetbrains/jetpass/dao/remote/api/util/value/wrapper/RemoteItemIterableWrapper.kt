/*
 * Applies an element wrapper to whole collections. It stores zero elements as null, one as the
 * bare element and more as an array, and decode accepts all three shapes.
 */
package jetbrains.jetpass.dao.remote.api.util.value.wrapper

internal class RemoteItemIterableWrapper<I>(private val wrapper: RemoteValueWrapper<I>) : RemoteValueWrapper<Iterable<I>> {
    override fun decode(value: Any?): Iterable<I>? {
        // Null decodes to an empty list, never to null. Elements that decode to null are dropped.
        return when (value) {
            null -> emptyList()
            is Array<*> -> value.asSequence().map(
                    wrapper::decode
            ).filterNotNull().asIterable()
            else -> listOfNotNull(wrapper.decode(value))
        }
    }

    override fun encode(value: Iterable<I>?): Any? {
        if (value == null) {
            return null
        }
        // Elements that encode to null are dropped, so for [a, b] where b encodes to null, a's
        // encoded value is stored alone rather than as an array.
        val list = value.asSequence().mapNotNull(wrapper::encode).toList()
        return when {
            list.isEmpty() -> null
            list.size == 1 -> list.first()
            else -> list.toTypedArray()
        }
    }
}
