/*
 * Reports a field whose actual type name differs from the type name a script requires. It gives a
 * key and a localized message that names the field, the expected type and the actual type.
 */
package jetbrains.youtrack.scripts.checker.problem

import jetbrains.youtrack.api.workflow.wrappers.TypedValueResolver
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.scripts.requirement.FieldRequirement

class BadTypeNameProblem(expectedFieldRequirement: FieldRequirement,
                         actualValueResolver: TypedValueResolver) : TypeProblem(expectedFieldRequirement, actualValueResolver) {

    /**
     * The key uses only the expected type name. For example, field "Priority" expecting "enum"
     * gives "type_name_Priority_enum", whatever the actual type is.
     */
    override open val problemKey: String
        get() = "type_name_${expectedFieldRequirement.name}_${expectedFieldRequirement.type.name}"

    override val message: String
        get() {
            val fieldName = expectedFieldRequirement.name
            val expectedType = expectedFieldRequirement.type.name
            // The actual type comes from the resolver, the only place in this class that reads it.
            val actualType = actualValueResolver.typeName
            return localizer.localizedMsg("BadTypeNameProblem.Field_{0}_should_have_type_{1}_but_the_actual_field_type_is_{2}",
                    fieldName, expectedType, actualType)
        }
}
