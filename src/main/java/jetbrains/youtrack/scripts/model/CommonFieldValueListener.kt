/*
 * Turns additions, removals and identifier changes of custom field value entities into
 * notifications to the shared loaded-objects service. For each event it finds the project custom
 * fields that use the value through the supplied query function. It reads the value as the
 * identifying string property.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.util.hasChanges
import kotlin.reflect.KProperty1

abstract class CommonFieldValueListener<T : XdEntity> (
        entityType: XdEntityType<out T>,
        private val identifyingProperty: KProperty1<T, String>,
        private val usedInPCFs: (T) -> XdQuery<out XdProjectCustomField>) : BaseWorkflowEntityListener<T>(arrayOf(entityType)) {

    /**
     * Project custom fields created in the same transaction are left out of the notification.
     */
    override fun added(added: T) {
        loadedScriptingObjectsLocal.customFieldValueAdded(
                pcfsIterable(added).filterNot { it.isNew },
                getValue(added)
        )
    }

    override fun removed(removed: T) {
        loadedScriptingObjectsLocal.customFieldValueRemoved(
                pcfsIterable(removed).filter { !it.isRemoved },
                getValue(removed)
        )
    }

    override fun updated(old: T, current: T) {
        // Updates that leave the identifying property alone send nothing. The fields come from the
        // current entity, and the two values from the old and current ones.
        if (old.hasChanges(identifyingProperty)) {
            loadedScriptingObjectsLocal.customFieldValueChanged(
                    pcfsIterable(current),
                    getValue(old),
                    getValue(current))
        }
    }

    private fun pcfsIterable(o: T) = usedInPCFs(o).asIterable()

    private fun getValue(o: T): String = identifyingProperty.get(o)
}
