package jetbrains.charisma.parser.filter

import jetbrains.charisma.keyword.charIterableFactory
import jetbrains.charisma.keyword.prefixTrees
import jetbrains.youtrack.api.parser.IPrefixTreeInstaller
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.parser.api.PrefixCollectionKey
import jetbrains.youtrack.parser.api.PrefixIterableKey

/**
 * Base of the installers that put named values of type T, as nodes of type N, into the prefix tree
 * under [treeKey] (and remove them again).
 */
abstract class PrefixTreeInstaller<T, N>(val treeKey: PrefixCollectionKey<in N, *>) : IPrefixTreeInstaller {

    /**
     * Installers run in the order of their names; the ordinal leads the name.
     */
    open val ordinal: Int
        get() = 0

    override fun getName(): String = "%05d %s".format(ordinal, javaClass.name)

    /**
     * The search's prefix trees that the values go into.
     */
    protected val prefixTrees: IPrefixTrees
        get() = jetbrains.charisma.keyword.prefixTrees

    fun <V> add(treeKey: PrefixCollectionKey<in V, *>, key: String, value: V) {
        prefixTrees.putPrefix(treeKey, charIterableFactory.createCharSequenceIterable(key), value)
    }

    fun remove(treeKey: PrefixIterableKey<*>, key: String, predicate: IPredicate?) {
        prefixTrees.removePrefixes(treeKey, charIterableFactory.createCharSequenceIterable(key), predicate)
    }

    companion object {
        /**
         * The text from each of its words to its end, with that word's offset (from [start]), so
         * that a name can be found by any of its words.
         */
        @JvmStatic
        fun splitWords(text: String, start: Int): List<Pair<String, Int>> {
            val result = ArrayList<Pair<String, Int>>()
            var i = 0
            while (i < text.length) {
                if (!text[i].isWhitespace() && (i == 0 || text[i - 1].isWhitespace())) {
                    result.add(text.substring(i) to start + i)
                }
                i++
            }
            return result
        }
    }
}
