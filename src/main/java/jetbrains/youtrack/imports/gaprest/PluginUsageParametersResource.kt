/*
 * Exposes a plugin usage's parameters as a child collection resource. Applying a parameter writes
 * its name and value through setParameter on the parent entity.
 */
package jetbrains.youtrack.imports.gaprest

import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.XodusChildEntitySequenceResource
import kotlin.reflect.KMutableProperty1

class PluginUsageParametersResource(
        parent: PluginUsage,
        property: KMutableProperty1<PluginUsage, Collection<PluginUsageParameter>>,
        meta: MetaData<PluginUsage, Collection<PluginUsageParameter>>
) : XodusChildEntitySequenceResource<PluginUsage, PluginUsageParameter>(parent, property, meta, PluginUsageParameter::class.java) {
    override fun doApply(entity: PluginUsageParameter): PluginUsageParameter {
        // The result of setParameter is wrapped again, so the caller gets the stored parameter
        // entity rather than the submitted object.
        return XodusDatabase.wrap(PluginUsageParameter::class.java, parent.xdEntity.setParameter(entity.name, entity.value).entity)
    }
}
