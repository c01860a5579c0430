/*
 * Holds display names for kinds of REST entities and flattens multi-valued request parameters into
 * plain maps.
 */
package jetbrains.youtrack.rest

import java.util.HashMap

import javax.ws.rs.core.MultivaluedMap

object RestEntities {

    const val USER = "User"
    const val GROUP = "Group"
    const val ROLE = "Role"
    const val PERMISSION = "Permission"
    const val PROJECT = "Project"
    const val BUILD = "Project build"
    const val SUBSYSTEM = "Subsystem"
    const val VERSION = "Version"
    const val PROJECT_CUSTOM_FIELD = "Project custom field"
    const val CUSTOM_FIELD_TYPE = "Custom field type"
    const val CUSTOM_FIELD_PROTOTYPE = "Custom field prototype"
    const val ISSUE_LINK_TYPE = "Issue link type"

    /**
     * Keeps only the first value for each key. For example, {a=[1,2], b=[3]} becomes {a=1, b=3},
     * and later values are dropped.
     */
    fun getSingleValuedMap(map: MultivaluedMap<String, String>): Map<String, String> {
        val result = HashMap<String, String>()
        for (key in map.keys) {
            result[key] = map.getFirst(key)
        }
        return result
    }
}
