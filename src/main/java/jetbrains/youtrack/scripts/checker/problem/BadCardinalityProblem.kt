/*
 * Reports that a required field has the wrong cardinality, meaning single-value versus
 * multi-value. Its key and message are built from the expected requirement alone.
 */
package jetbrains.youtrack.scripts.checker.problem

import jetbrains.youtrack.api.workflow.wrappers.TypedValueResolver
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.scripts.requirement.FieldRequirement

class BadCardinalityProblem(expectedFieldRequirement: FieldRequirement,
                            actualValueResolver: TypedValueResolver) : TypeProblem(expectedFieldRequirement, actualValueResolver) {

    /**
     * The key joins the field name with the expected multiple flag. For example, a field
     * "Assignee" expected to be multi-value gives "cardinality_Assignee_true".
     */
    override open val problemKey: String
        get() = "cardinality_${expectedFieldRequirement.name}_${expectedFieldRequirement.type.multiple}"


    override val message: String
        get() {
            // Picks the localized word for the expected cardinality; the actual resolver is never
            // read here.
            val expectedFieldType: String = localizer.localizedMsg("BadCardinalityProblem.${if (expectedFieldRequirement.type
                        .multiple) "multi-value" else "single-value"}")
            return localizer.localizedMsg("BadCardinalityProblem.Field_{0}_should_be_{expected_type}", expectedFieldRequirement.name, expectedFieldType)
        }



}
