/*
 * Remembers which project custom field a name resolved to in a project, so repeated lookups skip
 * the search.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdProject

/**
 * Project custom fields found by name, kept for one request.
 */
class CustomFieldsResolveCache {
    private val fields = HashMap<Pair<XdProject, String>, XdProjectCustomField>()

    /**
     * Null only means nothing was stored for that pair.
     */
    fun getProjectCustomField(project: XdProject, fieldName: String): XdProjectCustomField? = fields[project to fieldName]

    fun setProjectCustomField(project: XdProject, fieldName: String, field: XdProjectCustomField) {
        fields[project to fieldName] = field
    }
}
