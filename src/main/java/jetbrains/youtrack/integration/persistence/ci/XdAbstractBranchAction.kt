/*
 * Holds the settings of a branch action: flags for red builds, matching issues, related issues and
 * adding each build, plus a command, a query, a filter for related issues and an optional build
 * field. Before each flush the three text settings are trimmed. assertMatchesProject checks that
 * any chosen build field belongs to the given project. If it does not, the check raises a
 * constraint validation error with a localized message.
 */
package jetbrains.youtrack.integration.persistence.ci

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.persistence.getFields
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.contains
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdStringProp

abstract class XdAbstractBranchAction(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAbstractBranchAction>("AbstractBranchAction", LegacyStoreContainer)

    var processRedBuilds by xdBooleanProp()
    var processMatchingIssues by xdBooleanProp()
    var processRelatedIssues by xdBooleanProp()
    var relatedIssuesQueryFilter by xdStringProp()
    var addEachBuild by xdBooleanProp()
    var command by xdStringProp(trimmed = true)
    var query by xdStringProp(trimmed = true)
    /**
     * If the custom field is deleted, this link is cleared instead of blocking the deletion.
     */
    var buildField by xdLink0_1(XdBundleProjectCustomField, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Safe calls keep null values null; only values that are present get trimmed.
     */
    override fun beforeFlush() {
        query = query?.trim()
        command = command?.trim()
        relatedIssuesQueryFilter = relatedIssuesQueryFilter?.trim()
    }

    fun assertMatchesProject(project: XdProject) {
        // With no build field set there is nothing to check, so the method returns without error.
        val field = buildField ?: return
        if (!project.getFields().contains(field)) {
            // The user-facing error names this entity and is wrapped in the store's general
            // constraint exception.
            throw ConstraintsValidationException(UserConstraintValidationException(localizer.localizedMsg("XdActionGroup.bad_build_field"), entity))
        }
    }
}
