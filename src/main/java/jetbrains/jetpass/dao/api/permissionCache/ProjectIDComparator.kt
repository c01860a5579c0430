package jetbrains.jetpass.dao.api.permissionCache

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Compares project ids by the lowercased names registered for them.
 */
class ProjectIDComparator : Comparator<String> {

    /**
     * Ids never registered map to null, and compareValues orders null before any name.
     */
    private val id2name = ConcurrentHashMap<String, String>()

    fun addProject(id: String, name: String) {
        // Names are lowercased on insertion, so compare is case-insensitive under the default
        // locale.
        id2name[id] = name.lowercase(Locale.getDefault())
    }

    override fun compare(id1: String, id2: String): Int {
        return compareValues(id2name[id1], id2name[id2])
    }
}
