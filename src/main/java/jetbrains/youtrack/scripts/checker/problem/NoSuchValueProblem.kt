/*
 * Reports that a field lacks a value a script expects in one project. The problem is not global.
 * Its identity combines the project, the resolver's type name and the expected value. Only custom
 * reference field resolvers produce a fix, which adds the value to that field's settings in the
 * project.
 */
package jetbrains.youtrack.scripts.checker.problem

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.checker.problem.fix.AddValueToCustomFieldFix
import jetbrains.youtrack.scripts.checker.problem.fix.QuickFix
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import jetbrains.youtrack.scripts.wrappers.EntityValueResolver
import jetbrains.youtrack.scripts.wrappers.impl.CustomReferenceFieldValueResolver

open class NoSuchValueProblem(
    val project: XdProject,
    val typeRequirement: TypeRequirement?,
    val entityValueResolver: EntityValueResolver?,
    val expectedValue: String
) : ValidationProblem() {

    open override val problemKey: String
        get() {
            // Any other resolver kind puts "null" into the key.
            return "value_${(entityValueResolver as? CustomReferenceFieldValueResolver)?.prototype?.name}_$expectedValue"
        }

    override val message: String
        get() {
            return localizer.localizedMsg("NoSuchValueProblem.Add_value_{0}_to_the_field_{1}",
                    expectedValue, entityValueResolver?.typeName ?: "")
        }

    override val quickFixes: Iterable<QuickFix>
        get() {
            if (entityValueResolver is CustomReferenceFieldValueResolver) {
                // When the field is not attached to this project, no fix is offered.
                entityValueResolver.prototype.getProjectCustomField(project)?.let {
                    return listOf(AddValueToCustomFieldFix(it, expectedValue))
                } ?: return emptyList()
            }
            // Other resolvers fall back to the base list, which is empty unless a subclass
            // overrides it.
            return super.quickFixes
        }

    override val global: Boolean
        get() = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is NoSuchValueProblem) {
            return project == other.project &&
                    equalsEntityValueResolver(other.entityValueResolver) &&
                    expectedValue == other.expectedValue
        }
        return false
    }

    override fun hashCode(): Int {
        // Resolvers are hashed by type name alone, matching equalsEntityValueResolver, so equal
        // problems hash alike.
        return project.hashCode() xor
                (entityValueResolver?.typeName?.hashCode() ?: 0) xor
                expectedValue.hashCode()
    }

    private fun equalsEntityValueResolver(that: EntityValueResolver?) =
            entityValueResolver?.typeName == that?.typeName

}
