/*
 * Keeps agile boards consistent when one custom field prototype replaces another in projects, and
 * blocks field type changes that boards depend on. afterReplaceProjectFields picks the affected
 * boards, then repoints their state, swimlane, sprint sync, estimation and color coding references
 * from the old prototype to the new one. It clears or deletes a reference when the new field's
 * type can't serve it. assertCanChangeType throws a LogicException naming the first board found
 * that would break.
 */
package jetbrains.youtrack.agile.persistence.listener

import jetbrains.charisma.customfields.listener.CustomFieldChangeHandler
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.isEstimationField
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.simple.common.stringFieldType
import jetbrains.exodus.query.IterableDecorator
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.color.XdFieldBasedColorCoding
import jetbrains.youtrack.agile.persistence.swimlane.XdAttributeBasedSwimlaneSettings
import jetbrains.youtrack.agile.persistence.swimlane.XdIssueBasedSwimlaneSettings
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class AgileCustomFieldChangeHandler : CustomFieldChangeHandler {
    override fun afterReplaceProjectFields(from: XdCustomFieldPrototype, to: XdCustomFieldPrototype, projects: Iterable<XdProject>?) {
        // A null project set means every board is affected.
        val agiles: XdQuery<XdAgile> = if (projects == null) {
            XdAgile.all()
        }
        else {
            // boards whose projects all belong to the given projects
            val projectsSet = projects.toSet()
            // Filtering runs in memory: a board on projects A and B is kept for the set {A, B, C}
            // but dropped for {A}.
            val filtered = XdAgile.all().asIterable().filter { agile ->
                projectsSet.containsAll(agile.projects.toList())
            }
            if (filtered.isEmpty()) {
                XdAgile.emptyQuery()
            }
            else {
                // Wraps the kept entities back into a query so the later steps can use eq and
                // mapDistinct on the same board set.
                XdAgile.all().query(IterableDecorator(filtered.filterNotNull().map { it.entity }))
            }
        }

        agiles
            .query(XdAgile::statePrototype eq from)
            .asIterable()
            .forEach { it.statePrototype = to }

        // Distinct settings are gathered once and scanned by both subclass filters below.
        val swimlaneSettings = agiles.mapDistinct(XdAgile::swimlaneSettings).asIterable()

        swimlaneSettings
            .filterIsInstance<XdAttributeBasedSwimlaneSettings>()
            .filter { it.field == from }
            .forEach { it.field = to }

        swimlaneSettings
            .filterIsInstance<XdIssueBasedSwimlaneSettings>()
            .filter { it.field == from }
            .forEach { it.field = to }

        agiles
            .query(XdAgile::sprintSyncField eq from)
            .asIterable()
            .forEach { it.sprintSyncField = to }

        // Both lists are built before any assignment, so the update loops below walk fixed lists.
        val boardsWithEstimation = agiles
            .query(XdAgile::timePrototype eq from)
            .toList()
        val boardsWithOriginalEstimation = agiles
            .query(XdAgile::originalEstimation eq from)
            .toList()

        // Estimation references move to the new field only if it counts as an estimation field.
        // Otherwise they are set to null rather than left on the replaced prototype.
        if (isEstimationField(to)) {
            boardsWithEstimation.forEach({ it.timePrototype = to })
            boardsWithOriginalEstimation.forEach({ it.originalEstimation = to })
        }
        else {
            boardsWithEstimation.forEach({ it.timePrototype = null })
            boardsWithOriginalEstimation.forEach({ it.originalEstimation = null })
        }

        val fieldBasedColorCoding = agiles
            .mapDistinct(XdAgile::colorCoding)
            .asIterable()
            .filterIsInstance<XdFieldBasedColorCoding>()
            .filter { it.prototype == from }

        // Field-based color coding is kept only for a bundle-typed field. For any other type, the
        // coding objects are deleted.
        if (to.type.isBundleType()) {
            fieldBasedColorCoding.forEach { it.prototype = to }
        }
        else {
            fieldBasedColorCoding.forEach { it.delete() }
        }
    }

    /**
     * Reports only the first conflict found. A string target is refused while an attribute
     * swimlane uses the field. Any non-bundle target is refused while a board uses it as its state
     * or sprint sync field.
     */
    override fun assertCanChangeType(field: XdCustomFieldPrototype, targetType: CustomFieldType<*, *>) {
        val attributeSwimlane = XdAttributeBasedSwimlaneSettings
            .query(XdAttributeBasedSwimlaneSettings::field eq field)
            .firstOrNull()
        // If the swimlane has no parent board, the swimlane check does not throw.
        val agileWithSwimlane = attributeSwimlane?.parent
        if (agileWithSwimlane != null && targetType == stringFieldType) {
            throw LogicException(Localization.cantConvertBecauseOfSwimlanes(agileWithSwimlane.name))
        }

        if (!targetType.isBundleType()) {
            val agileWithState = XdAgile
                .query(XdAgile::statePrototype eq field)
                .firstOrNull()
            if (agileWithState != null) {
                throw LogicException(Localization.cantConvertBecauseOfStatePrototype(agileWithState.name))
            }

            val agileWithSync = XdAgile
                .query(XdAgile::sprintSyncField eq field)
                .firstOrNull()
            if (agileWithSync != null) {
                throw LogicException(localizer.localizedMsg("AgileConverterChecker.field_used_for_sprint", agileWithSync.name))
            }
        }
    }
}
