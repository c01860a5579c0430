/*
 * Supplies defaults shared by preconfigured agile templates: card color coding based on the
 * priority field, and one board column per state value of a chosen field. Subclasses call both
 * while filling an AgileBoardBuilder, passing the board's projects and the acting user for
 * permission checks.
 */
package jetbrains.youtrack.agile.templates

import jetbrains.charisma.customfields.complex.common.BundleCustomFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.getPermittedProjectCustomFields
import jetbrains.charisma.customfields.predefined.issuePriority
import jetbrains.youtrack.agile.persistence.builder.BuilderColumn
import jetbrains.youtrack.agile.persistence.calculateStates
import jetbrains.youtrack.agile.persistence.color.XdCardColorCoding
import jetbrains.youtrack.agile.persistence.color.XdFieldBasedColorCoding
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Security
import jetbrains.youtrack.gaprest.db.util.asIterable
import kotlinx.dnq.query.mapDistinct

abstract class PreconfiguredAgileTemplate : AgileTemplate {

    /**
     * Returns null when no priority prototype exists, when none of the given projects has a
     * priority field the user may read, or when priority is not a bundle type. Otherwise each call
     * creates a new field-based coding entity.
     */
    internal fun getColorCoding(projects :Iterable<XdProject>, currentUser: XdUser): XdCardColorCoding? {
        return issuePriority.prototypeNullable?.let { priority ->
            // Color by priority only if the user can read the priority field in at least one of the projects
            if (projects.intersect(getPermittedProjectCustomFields(currentUser, Security.CustomFieldsAccess.UNSORTED_READ, priority)
                    .mapDistinct(XdProjectCustomField::project).asIterable()).isEmpty()) {
                // This is a non-local return: it leaves getColorCoding itself, not only the let
                // block.
                return null
            }
            if (priority.type !is BundleCustomFieldType) {
                return null
            }
            XdFieldBasedColorCoding.new {
                prototype = priority
            }
        }
    }

    /**
     * Returns no columns when no field is given. Otherwise each state from calculateStates becomes
     * one BuilderColumn, in that order. The method is open, so subclasses may replace it.
     */
    internal open fun getColumns(projects: Iterable<XdProject>, field: XdCustomFieldPrototype?, currentUser: XdUser): Iterable<BuilderColumn> {
        if (field == null) return emptyList()
        return calculateStates(projects, field, currentUser).map { BuilderColumn(it) }
    }
}
