/*
 * Keeps the sprints of agile boards in step with the values of a field bundle used as a board's
 * sprint sync field. Adding a value creates a sprint of that name on each affected board that
 * lacks one. Updating a value archives, unarchives or renames the sprints with its old name.
 * Removing a value deletes those sprints. A board counts as affected only when one of its projects
 * uses the value's bundle in the board's sprint sync field, as isAffectedBy checks.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.RemoveFieldHandler
import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.customfields.persistence.fields.XdFieldBundle
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.agile.persistence.isValidSprintName
import jetbrains.youtrack.gaprest.db.util.asIterable

import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.mapDistinct

import mu.KLogging

import org.springframework.stereotype.Service

@Service
class SprintFieldValueListener : AgileEntityListener<XdField>, RemoveFieldHandler {

    override val entityType: XdEntityType<XdField>
        get() = XdField

    /**
     * A sprint is created only on an affected board with no sprint already named after the new
     * value, so adding a duplicate name creates nothing.
     */
    override fun addedSync(added: XdField) {
        val valueName = added.name
        getAffectedAgiles(added).forEach { agile ->
            if (agile.findSprint(valueName) == null) {
                // Skips sprint creation for a restricted value name, so the rest of the add still
                // proceeds for a board without that sprint.
                if (valueName.isValidSprintName) {
                    agile.newSprint(added)
                } else {
                    logger.warn { "$valueName is restricted name for sprint. Skipping sprint creation." }
                }
            }
        }
    }

    /**
     * A sprint is kept when its board's hasUsages returns true for the removed name.
     */
    override fun handleFieldRemove(field: XdField, bundle: XdFieldBundle<*>) {
        val affectedSprints = getAffectedSprints(field.name, bundle)
        affectedSprints.forEach { sprint ->
            if (!sprint.agile.hasUsages(field.name)) {
                sprint.delete()
            }
        }
    }

    override fun updatedSync(old: XdField, current: XdField) {
        // A value with no bundle can't be matched to any board, so the update changes nothing.
        val bundle = current.bundle ?: return
        // Sprints are looked up by the old name because they still carry it until the rename
        // below.
        val affectedSprints = getAffectedSprints(old.name, bundle)
        val oldName = old.name
        val newName = current.name

        // Unarchiving applies to every matching sprint, while archiving skips a sprint whose
        // board's hasUsages returns true for the old name.
        if (!current.archived) {
            affectedSprints.forEach { sprint ->
                sprint.archived = false
            }
        } else {
            affectedSprints.forEach { sprint ->
                if (!sprint.agile.hasUsages(oldName)) {
                    sprint.archived = true
                }
            }
        }

        // Renames only when no element of the bundle still has the old name. For example, if "S1"
        // becomes "S2" while another "S1" remains, the sprints keep "S1".
        if (oldName != newName && bundle.findElement(oldName) == null) {
            affectedSprints.forEach { sprint ->
                sprint.handleValueRename(oldName, newName, current)
            }
        }
    }

    /**
     * Only boards that have a sprint sync field are checked.
     */
    private fun getAffectedAgiles(field: XdField): Iterable<XdAgile> {
        val bundle = field.bundle ?: return emptyList()

        return XdAgile.filter { it.sprintSyncField ne null }
                .asIterable()
                .filter { isAffectedBy(it, bundle) }
    }

    private fun getAffectedSprints(oldFieldName: String, bundle: XdFieldBundle<*>): Iterable<XdSprint> {
        return XdSprint.filter { it.name eq oldFieldName }
                .asSequence()
                .filter { isAffectedBy(it.agile, bundle) }
                .asIterable()
    }

    // True when some project of the board uses the bundle in the board's sprint sync field
    @Suppress("UNCHECKED_CAST")
    private fun isAffectedBy(agile: XdAgile, bundle: XdFieldBundle<out XdField>): Boolean {
        val sprintSyncField = agile.sprintSyncField ?: return false
        val projectsWithBundleInSyncField = XdBundleProjectCustomField
                .filter { (it.bundle eq bundle as XdFieldBundle<XdField>) and (it.prototype eq sprintSyncField) }
                .mapDistinct { it.project }
        // For example, a board with projects A and B is not affected when only project C uses the
        // bundle in that field.
        return (projectsWithBundleInSyncField intersect agile.projects).isNotEmpty()
    }

    companion object : KLogging()
}
