/*
 * Guards and maintains branch actions that use a project custom field as their build field.
 * assertCanChangeType refuses to convert a field prototype to a type whose values are neither
 * builds nor project versions while any branch action still uses it. handleReplaceProjectField
 * repoints such actions from a replaced project field to its successor. Both methods query
 * XdAbstractBranchAction directly and keep no state of their own.
 */
package jetbrains.youtrack.integration.plugin

import jetbrains.charisma.customfields.complex.common.XdBundleProjectCustomField
import jetbrains.charisma.customfields.listener.CustomFieldChangeHandler
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields.XdBuild
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.mps.webr.runtime.templateComponent.LogicException
import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.integration.persistence.ci.XdAbstractBranchAction

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.first
import kotlinx.dnq.query.isNotEmpty

import org.springframework.stereotype.Component

@Component
open class BuildServerFieldChangeHandler : CustomFieldChangeHandler {

    override fun assertCanChangeType(field: XdCustomFieldPrototype, targetType: CustomFieldType<*, *>) {
        // Matches branch actions in any project whose build field is a project field created from
        // this prototype.
        val actions = XdAbstractBranchAction.query(XdAbstractBranchAction::buildField matches (XdProjectCustomField::prototype eq field))
        // Build and project version value types are always allowed; every other target type is
        // blocked while at least one matching action exists.
        if (actions.isNotEmpty && targetType.valueType != XdBuild.entityType && targetType.valueType != XdProjectVersion.entityType) {
            // The message names the target type and the project of the first matching action only,
            // even when several projects use the field.
            throw LogicException(
                    getLocalizer().localizedMsg("TeamcityBundleToStringConverterChecker.cant_convert_field", targetType.namePresentation,
                            actions.first().buildField?.project?.name)
            )
        }
    }

    override fun handleReplaceProjectField(from: XdProjectCustomField, to: XdProjectCustomField) {
        // Actions are repointed only when both fields are bundle fields; for any other pair of
        // field kinds they keep referencing the old field.
        if (from is XdBundleProjectCustomField && to is XdBundleProjectCustomField) {
            XdAbstractBranchAction.query(XdAbstractBranchAction::buildField eq from).asIterable().forEach { it.buildField = to }
        }
    }
}
