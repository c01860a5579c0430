/*
 * Maps string keys to values regardless of case and turns the keys into completion options tagged
 * with the group given at construction. Every lookup lower-cases the key, so "Name" and "NAME"
 * reach one entry.
 */
package jetbrains.gap.filter.query.context.execute

import java.util.TreeMap
import jetbrains.gap.filter.query.context.NameOption

public class CaseInsensitiveMap<V>(private val group: String) {
    // Keys are stored lower-cased; the name option keeps the original spelling.
    private val data = TreeMap<String, Entry<V>>()

    private class Entry<W>(val nameOption: NameOption, val value: W, val hidden: Boolean)

    fun containsKey(key: String?): Boolean {
        return data.containsKey(key?.toLowerCase())
    }

    operator fun get(key: String?): V? {
        return data[key?.toLowerCase()]
                ?.value
    }

    @JvmOverloads
    fun put(key: String, value: V, isCompletionHidden: Boolean = false) {
        // A later put with different casing replaces the entry, including the spelling shown in
        // completion.
        data[key.toLowerCase()] = Entry(NameOption(key, null, 0, group, null), value, isCompletionHidden)
    }

    fun getNameOptions(keyPrefix: String): Iterable<NameOption> {
        // Hidden entries never appear, and results follow the sorted order of the lower-cased
        // keys.
        return data.filter { !it.value.hidden && it.key.startsWith(keyPrefix, ignoreCase = true) }
                .map { it.value.nameOption }
    }

    fun clear() {
        data.clear()
    }
}
