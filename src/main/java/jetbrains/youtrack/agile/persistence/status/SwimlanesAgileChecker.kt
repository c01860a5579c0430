/*
 * Collects errors for a board's swimlane settings. When swimlanes use a filter field, it finds the
 * non-archived board projects whose instance of that field the board owner cannot read. It then
 * appends the swimlane logic's own configuration errors. The field check is skipped when there are
 * no swimlane settings or no filter field.
 */
package jetbrains.youtrack.agile.persistence.status

import java.util.LinkedList

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.swimlane.XdSwimlaneSettings
import jetbrains.youtrack.core.persistent.toIdSet
import jetbrains.youtrack.core.security.Operation

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.toXd

class SwimlanesAgileChecker : AgileChecker {
    override fun getErrors(agile: XdAgile): List<String> {
        val result: MutableList<String> = LinkedList()
        val swimlaneSettings: XdSwimlaneSettings? = agile.swimlaneSettings
        val filterFieldPrototype = swimlaneSettings?.filterFieldNullable?.customFieldPrototype?.toXd<XdCustomFieldPrototype>()
        if (filterFieldPrototype != null) {
            // An id set is used so that each field instance's project can be matched quickly.
            val projectIds = agile.getNoArchivedProjects().toIdSet()
            val user = agile.owner

            // Every instance of the prototype is scanned, and only those belonging to board
            // projects count.
            val projectsWithoutAccess = filterFieldPrototype.instances.asIterable()
                .filter { fieldInstance ->
                    projectIds.contains(fieldInstance.project.entityId) &&
                            !fieldInstance.isAccessible(Operation.READ, user)
                }.map { fieldInstance -> fieldInstance.project }

            agile.appendFieldAccessMessages(filterFieldPrototype.presentation, projectsWithoutAccess, result)
        }

        // Configuration errors are added whether or not a filter field exists.
        result.addAll(agile.swimlaneSettingsLogic.getConfigurationErrors())

        return result
    }
}
