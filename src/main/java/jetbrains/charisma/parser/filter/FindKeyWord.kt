package jetbrains.charisma.parser.filter

import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.parser.api.PrefixIterableKey

/**
 * The value of the class that the prefix tree under [treeKey] holds under [name] for [value]
 * (the object it stands for), or null when the tree has none.
 */
fun <V : IFieldValue<*>> findKeyWord(prefixTrees: IPrefixTrees, valueClass: Class<V>, name: String, treeKey: PrefixIterableKey<*>, value: Any?): V? {
    @Suppress("UNCHECKED_CAST")
    return prefixTrees.read(treeKey as PrefixIterableKey<Any?>) { tree ->
        val iterator = tree.prefixIterator()
        if (!iterator.move(charIterableFactory.createCharSequenceIterable(name))) {
            null
        } else {
            iterator.getValues(null).filterIsInstance(valueClass).firstOrNull { it.fieldValue == value }
        }
    }
}
