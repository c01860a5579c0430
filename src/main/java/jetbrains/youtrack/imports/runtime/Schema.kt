/*
 * Holds lookup state for an import: projects by key, link and user caches, and a per-project index
 * of custom fields. storeField indexes a field under its external id, its external name and its
 * prototype presentation name, all lower-cased with the root locale. The find methods return null
 * when the project or the name is unknown.
 */
package jetbrains.youtrack.imports.runtime

import java.util.Locale
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.Project

class Schema {
    companion object {
        const val CTX_KEY = "\$fieldSchema\$"
    }

    val projects: MutableMap<String, Project> = mutableMapOf()
    val linksCache = LinksCache()
    val usersCache = UsersCache()

    private val fieldsCache: MutableMap<XdProject, Schema.ProjectFieldCache> = mutableMapOf()

    fun findFieldByExternalName(project: XdProject, externalName: String): XdProjectCustomField? {
        val projectCaches = fieldsCache[project] ?: return null
        // A field stored under the external name "Priority" is found by "PRIORITY", because both
        // sides are lower-cased with Locale.ROOT.
        val externalId = projectCaches.externalFieldNameToId[externalName.toLowerCase(Locale.ROOT)] ?: return null
        return projectCaches.fields[externalId]
    }

    fun findFieldByInternalName(project: XdProject, internalName: String): XdProjectCustomField? {
        val projectCaches = fieldsCache[project] ?: return null
        val externalId = projectCaches.internalFieldNameToId[internalName.toLowerCase(Locale.ROOT)] ?: return null
        return projectCaches.fields[externalId]
    }

    fun findFieldByExternalId(project: XdProject, externalId: String): XdProjectCustomField? {
        val projectCaches = fieldsCache[project] ?: return null
        return projectCaches.fields[externalId]
    }

    fun storeField(externalId: String, externalName: String, field: XdProjectCustomField) {
        // The project key comes from the field itself. Storing a second field under an existing
        // name points that name at the newer id.
        val projectCaches = fieldsCache.getOrPut(field.project) { ProjectFieldCache() }
        projectCaches.fields[externalId] = field
        projectCaches.externalFieldNameToId[externalName.toLowerCase(Locale.ROOT)] = externalId
        projectCaches.internalFieldNameToId[field.prototype.presentation.toLowerCase(Locale.ROOT)] = externalId
    }

    data class ProjectFieldCache(
        val fields: MutableMap<String, XdProjectCustomField> = mutableMapOf(),
        val externalFieldNameToId: MutableMap<String, String> = mutableMapOf(),
        val internalFieldNameToId: MutableMap<String, String> = mutableMapOf()
    )
}
