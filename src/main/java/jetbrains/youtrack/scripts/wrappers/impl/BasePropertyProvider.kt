/*
 * Describes one scripting property per access domain for the scripting type metadata. Every entry
 * in access becomes a YField named propertyName, labelled with the domain name and typed by
 * valueTypeName with the subclass's cardinality. The lateinit names and the description must be
 * set before properties is read.
 */
package jetbrains.youtrack.scripts.wrappers.impl

import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.meta.YCardinality
import jetbrains.youtrack.scripts.meta.YField
import jetbrains.youtrack.scripts.meta.YTypeReference
import jetbrains.youtrack.scripts.ydata.AdditionalPropertiesProvider

abstract class BasePropertyProvider : AdditionalPropertiesProvider {
    override lateinit var typeName: String

    lateinit var valueTypeName: String
    override lateinit var description: String

    lateinit var propertyName: String
    var since: String? = null

    // IMPORT access falls back to the WORKFLOW access when not given explicitly
    var access: Map<AccessControlDomain, Boolean> = emptyMap()
        set(value) {
            field = if (AccessControlDomain.IMPORT in value) value else value + (AccessControlDomain.IMPORT to (value[AccessControlDomain.WORKFLOW] ?: false))
        }

    abstract val cardinality: YCardinality

    /**
     * Fields are rebuilt on every read, and each map value becomes isReadOnly. For example, access
     * set to WORKFLOW=true yields two read-only fields, WORKFLOW and IMPORT.
     */
    override val properties: List<YField>
        get() = access.entries.map { (k, v) ->
            YField(propertyName, k.name, YTypeReference(valueTypeName, cardinality)).apply {
                isReadOnly = v
                since = this@BasePropertyProvider.since
                description = this@BasePropertyProvider.description
                isIgnoreInJs = false
                isIgnoreInXml = false
            }
        }
}
