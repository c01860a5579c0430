/*
 * Reports that a project lacks a field a script requires, and proposes fixes for it. Equality and
 * hashing use the project plus the field's name, type name, multiple flag and primitive flag; the
 * type requirement and container are ignored. quickFixes walks the registered custom field types
 * that match the required type name. It runs each one through a type checker whose listener
 * records any mismatch. For each type that fits, it offers either to create a field prototype or
 * to attach an existing prototype of that same type.
 */
package jetbrains.youtrack.scripts.checker.problem

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.charisma.customfields.simple.common.SimpleCustomFieldType
import jetbrains.youtrack.api.workflow.wrappers.PropertyValueResolver
import jetbrains.youtrack.api.workflow.wrappers.TypedValueResolver
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.scripts.checker.TypeProblemListener
import jetbrains.youtrack.scripts.checker.getTypeChecker
import jetbrains.youtrack.scripts.checker.problem.fix.AttachFieldFix
import jetbrains.youtrack.scripts.checker.problem.fix.CreateFieldFix
import jetbrains.youtrack.scripts.checker.problem.fix.QuickFix
import jetbrains.youtrack.scripts.model.RequirementsContainer
import jetbrains.youtrack.scripts.requirement.FieldRequirement
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import jetbrains.youtrack.scripts.wrappers.EntityValueResolver
import jetbrains.youtrack.scripts.wrappers.valueResolveUtil

class NoSuchFieldProblem(val requirementsContainer: RequirementsContainer,
                         val project: XdProject,
                         val typeRequirement: TypeRequirement?,
                         val fieldRequirement: FieldRequirement?) : ValidationProblem() {

    /**
     * Always false for this problem, which carries its own project.
     */
    override val global: Boolean
        get() = false

    /**
     * Computed once at construction; when fieldRequirement is null, the name argument passed to
     * the localizer is null.
     */
    override val message : String = localizer.localizedMsg("NoSuchFieldProblem.Add_the_{0}_field", fieldRequirement?.name)

    /**
     * Null parts render as the text "null" in the template, so a missing requirement gives
     * "field_null_null".
     */
    override val problemKey: String
        get() = "field_${fieldRequirement?.name}_${fieldRequirement?.type?.name}"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is NoSuchFieldProblem) {
            return false
        }


        // A missing type counts as false for both the multiple and the primitive flags, so two
        // problems without types compare equal on those flags.
        val aType = fieldRequirement?.type
        val bType = other.fieldRequirement?.type
        return project == other.project &&
                fieldRequirement?.name == other.fieldRequirement?.name &&
                aType?.name == bType?.name &&
                (aType?.multiple ?: false) == (bType?.multiple ?: false) &&
                (aType?.primitive ?: false) == (bType?.primitive ?: false)


    }

    /**
     * XORs the same parts that equals compares, so equal problems hash equally; null parts
     * contribute 0.
     */
    override fun hashCode(): Int {
        val type = fieldRequirement?.type
        return project.hashCode() xor (fieldRequirement?.name?.hashCode() ?: 0) xor
                (type?.name?.hashCode() ?: 0) xor
                (type?.multiple?.hashCode() ?: 0) xor (type?.primitive?.hashCode() ?: 0)
    }

    override val quickFixes: Iterable<QuickFix>
        get() {
            // Returns no fixes when the requirement, its name or its type name is missing.
            val field = fieldRequirement ?: return emptyList()
            val possibleFixes = ArrayList<QuickFix>()
            val fieldName = field.name ?: return emptyList()
            val fieldTypeRequirement = field.type
            val fieldTypeName = fieldTypeRequirement.name ?: return emptyList()
            // One listener and one checker are shared by every candidate type, so the listener's
            // flag must be reset after each check.
            val problemListener = MyTypeProblemListener()
            val checker = getTypeChecker(valueResolveUtil, problemListener)
            // A fresh requirement holding only the required type is what each candidate is checked
            // against; the field name is not set on it.
            val requirement = FieldRequirement()
            requirement.type = fieldTypeRequirement
            // The candidates are the registered types whose value type or name equals the required
            // type name, ignoring case. For example, "user" matches a type whose value type is
            // "User".
            val destination = customFieldTypesManager.getTypes().filter { type ->
                fieldTypeName.equals(type.valueType, ignoreCase = true) ||
                        fieldTypeName.equals(type.name, ignoreCase = true)
            }
            for (type in destination) {
                // Presents the candidate type to the checker as if it were an existing field,
                // exposing its value type, multi-value flag and primitiveness.
                val valueResolver = MyEntityValueResolver(type)

                // Any noSuchField, badTypeName or badCardinality callback clears isApplicable;
                // noSuchValue leaves it set.
                checker.checkField(requirement, valueResolver)
                if (problemListener.isApplicable) {
                    // Looks up an existing prototype by the field name and the candidate type.
                    val existingPrototype = XdCustomFieldPrototype.findPrototype(fieldName, type)
                    if (existingPrototype == null) {
                        // No prototype exists yet, so the fix offers to create one with the
                        // required values.
                        possibleFixes.add(CreateFieldFix(project, fieldName, type, fieldTypeRequirement.values))
                    } else if (existingPrototype.type == type) {
                        // an existing prototype can only be attached if it has the same field type
                        possibleFixes.add(AttachFieldFix(project, existingPrototype, fieldTypeRequirement.values))
                    }
                }
                // Resetting here keeps a failed candidate from suppressing fixes for the
                // candidates after it.
                problemListener.isApplicable = true
            }
            return possibleFixes
        }

    /**
     * Tracks whether the latest check found a mismatch. noSuchValue is ignored, so a missing value
     * alone does not rule out a type.
     */
    private class MyTypeProblemListener : TypeProblemListener {
        var isApplicable = true

        override fun noSuchField(typeRequirement: TypeRequirement, fieldRequirement: FieldRequirement) {
            isApplicable = false
        }

        override fun noSuchValue(typeRequirement: TypeRequirement, typeResolver: EntityValueResolver, value: String) {

        }

        override fun badTypeName(fieldRequirement: FieldRequirement, resolver: TypedValueResolver) {
            isApplicable = false
        }

        override fun badCardinality(fieldRequirement: FieldRequirement, resolver: TypedValueResolver) {
            isApplicable = false
        }
    }

    /**
     * Built from the type's value type and multi-value flag, with null for the other base
     * arguments. It counts as primitive only when the type is a SimpleCustomFieldType.
     */
    inner class MyEntityValueResolver(private val customFieldType: CustomFieldType<*, *>) :
            EntityValueResolver(null, null, customFieldType.valueType,
                    customFieldType.isMultiValue, null) {
        override val isPrimitive: Boolean
            get() = customFieldType is SimpleCustomFieldType<*>

        /**
         * Enum references never resolve for a bare field type.
         */
        override fun resolveEnumReference(enumReference: String): Any? {
            return null
        }

        override fun resolveProperty(name: String): PropertyValueResolver? {
            // Properties are looked up on the type's value type.
            return internalResolveProperty(customFieldType.valueType, name)
        }

    }
}
