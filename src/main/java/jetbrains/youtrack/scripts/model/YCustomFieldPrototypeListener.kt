/*
 * Keeps the holder's cached per-project field arrays in step with renamed field prototypes. When a
 * prototype's name or localized name changes, it takes the holder's write lock and visits every
 * cached project array. In each array it swaps the entry whose name equals the old prototype's
 * name for a new workflow field built from the current prototype.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import jetbrains.youtrack.scripts.access.AccessControlDomain
import jetbrains.youtrack.scripts.meta.YCustomField
import jetbrains.youtrack.scripts.ydata.CustomFieldsAccessControl
import jetbrains.youtrack.scripts.ydata.customFieldsAccessControl
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
class YCustomFieldPrototypeListener : SelfRegisteredXdListener<XdCustomFieldPrototype>() {
    override fun updatedAsync(old: XdCustomFieldPrototype, current: XdCustomFieldPrototype) {
        if (old.hasChanges(XdCustomFieldPrototype::name) || old.hasChanges(XdCustomFieldPrototype::localizedName)) {
            val cfac = customFieldsAccessControl
            yCustomFieldsHolder.withLock {
                yCustomFields.values.forEach {
                    replace(cfac, it, old, current)
                }
            }
        }
    }

    private fun replace(accessControl: CustomFieldsAccessControl, fields: Array<YCustomField>, old: XdCustomFieldPrototype, current: XdCustomFieldPrototype) {
        // Only the first entry with a matching name is replaced. -1 marks "not cached", and that
        // project's array is then left untouched; the array is changed in place rather than re-put
        // into the map.
        val existingIndex = fields.indices.firstOrNull {
            fields[it].name == old.name
        } ?: -1
        if(existingIndex > -1) {
            fields[existingIndex] = accessControl.createCustomField(current, null, null, AccessControlDomain.WORKFLOW)
        }
    }
}
