/*
 * Keeps the saved column field values of agile boards, matched to fields by name, in step when a
 * field is removed, merged or renamed. Each handler first uses getUsages to find the boards whose
 * state prototype draws on the field's bundle. Then, per board, it looks up the column value by
 * the old name and deletes it, renames it or adds one. When the target name already has a value,
 * the outdated one is dropped instead of duplicated.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.persistence.fields.MergeFieldHandler
import jetbrains.charisma.customfields.persistence.fields.RemoveFieldHandler
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.charisma.customfields.persistence.fields.XdLocalizableField
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdAgileColumnFieldValue
import jetbrains.youtrack.agile.persistence.findColumnValueForName
import jetbrains.youtrack.agile.persistence.getAllFieldBundles
import jetbrains.youtrack.agile.persistence.getPossibleValues
import jetbrains.youtrack.gaprest.db.util.asIterable
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Service

/**
 * When deleting/merging agile field, we should delete/rename all persisted
 * column field values, which correspond to removed fields
 * But if in the column there is agile field with the same name
 * our algo should delete outdated persisted field value
 * <User=Swimlane1, Swimlane1> -> <Swimlane1>, not <Swimlane1, Swimlane1>
 */

@Service
class ColumnFieldValuesListener : AgileEntityListener<XdField>, RemoveFieldHandler, MergeFieldHandler {
    override val entityType: XdEntityType<XdLocalizableField>
        get() = XdLocalizableField

    override fun handleFieldRemove(field: XdField, bundle: XdFieldBundle<*>) {
        val elementName = field.name
        getUsages(bundle).forEach { usage ->
            val statePrototype = usage.statePrototype!!
            // The value is deleted only if no remaining possible value still has the removed name;
            // for example, another field with the same name keeps it alive.
            if (!usage.getPossibleValues(statePrototype).contains(elementName)) {
                val value = usage.findColumnValueForName(elementName)
                value?.delete()
            }
        }
    }

    override fun handleFieldMerge(from: XdField, to: XdField) {
        val bundle = from.bundle ?: return

        val oldName = from.name
        val newName = to.name
        getUsages(bundle).forEach {
            val columnFieldValue = it.findColumnValueForName(oldName)
            columnFieldValue?.run {
                // If the target name already has a column value, the old one is deleted instead of
                // renamed, so the column never holds two values with one name.
                if (it.findColumnValueForName(newName) == null) {
                    name = newName
                } else {
                    delete()
                }
            }
        }
    }

    override fun updatedSync(old: XdField, current: XdField) {
        // Only name changes matter here, because column values are matched to fields by name
        // alone.
        if (!old.hasChanges(XdField::name)) {
            return
        }
        val bundle = current.bundle ?: return
        val oldName = old.name
        val newName = current.name
        getUsages(bundle).forEach {
            it.processRenamedFieldUsage(oldName, newName)
        }
    }

    private fun XdAgile.processRenamedFieldUsage(oldName: String, newName: String) {
        val oldColumnFieldValue = findColumnValueForName(oldName) ?: return
        val statePrototype = this.statePrototype!!
        // This is true when another field still carries the old name, so the old column value must
        // stay in place.
        val oldFieldValueIsValid = getPossibleValues(statePrototype).contains(oldName)
        if (findColumnValueForName(newName) != null) {
            if (!oldFieldValueIsValid) {
                oldColumnFieldValue.delete()
            }
            return
        }
        // Example: field A is renamed to B while another field A remains. The column keeps A and
        // gains a new B in the same column; with no other A, the value is simply renamed.
        if (oldFieldValueIsValid) {
            XdAgileColumnFieldValue.new {
                name = newName
                column = oldColumnFieldValue.column
            }
        } else {
            oldColumnFieldValue.name = newName
        }
    }

    private fun getUsages(bundle: XdFieldBundle<*>): Iterable<XdAgile> {
        // Loads every board with a state prototype and filters them in memory; the not-null
        // assertion holds because of the query condition.
        return XdAgile.query(XdAgile::statePrototype ne null).asIterable().filter {
            it.getAllFieldBundles(it.statePrototype!!).contains(bundle)
        }
    }
}
