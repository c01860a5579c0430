/*
 * Keeps attribute-based swimlane settings in step with bundle values: a renamed value's stored
 * swimlane entries take the new name, and a removed value's entries are deleted. Both paths use
 * getUsages to find the affected settings. Each acts only if the old name is no longer a possible
 * value for the settings' field, so a same-named value still offered elsewhere keeps its entry.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.persistence.fields.RemoveFieldHandler
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.youtrack.agile.persistence.getAllFieldBundles
import jetbrains.youtrack.agile.persistence.getPossibleValues
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeValue
import jetbrains.youtrack.gaprest.db.util.asIterable
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class AttributeFieldValueListener :
    AgileEntityListener<XdField>,
    RemoveFieldHandler {

    override val entityType: XdEntityType<XdField> get() = XdField

    override fun updatedSyncBeforeConstraints(old: XdField, current: XdField) {
        // Updates that keep the name are ignored, as are values without a bundle.
        if (current.name == old.name) return
        val bundle = current.bundle ?: return
        val oldValueName = old.name

        getUsages(bundle, oldValueName)
            .forEach { settings ->
                if (oldValueName !in settings.parent.getPossibleValues(settings.field!!)) {
                    // Only the first stored value with the old name is renamed.
                    settings.values.query(
                        XdAttributeValue::name eq oldValueName
                    ).firstOrNull()?.let {
                        it.name = current.name
                    }
                }
            }
    }

    override fun handleFieldRemove(field: XdField, bundle: XdFieldBundle<*>) {
        val oldName = field.name

        getUsages(bundle, oldName)
            .forEach { settings ->
                if (oldName !in settings.parent.getPossibleValues(settings.field!!)) {
                    // Deletes at most one stored value with the removed name.
                    settings.values.firstOrNull(
                        XdAttributeValue::name eq oldName
                    )?.delete()
                }
            }
    }

    private fun getUsages(bundle: XdFieldBundle<*>, oldName: String): Iterable<XdAttributeBasedSwimlaneSettings> {
        val settingsWithActualField: XdQuery<XdAttributeBasedSwimlaneSettings> = XdAttributeBasedSwimlaneSettings.query(
            XdAttributeBasedSwimlaneSettings::field ne null
        )
        // Parents of every stored swimlane value named oldName, without duplicates; the
        // intersection keeps only settings that still have a field.
        val usages = XdAttributeValue.query(
            XdAttributeValue::name eq oldName
        ).mapDistinct(XdAttributeValue::parent)

        return settingsWithActualField
            .intersect(usages)
            .asIterable()
            .filter { settings ->
                val prototype = settings.field
                // This bundle check runs in memory per settings, so settings whose field does not
                // use this bundle are dropped.
                prototype != null && settings.parent.getAllFieldBundles(
                    prototype
                ).contains(bundle)
            }
    }
}
