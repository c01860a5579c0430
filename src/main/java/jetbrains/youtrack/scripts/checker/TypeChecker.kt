/*
 * Compares a type requirement with a resolver and tells a listener of each mismatch instead of
 * throwing. checkType and checkField call each other: checkType looks up every required field, and
 * checkField tests the field's type name, primitiveness and cardinality. Only when all of these
 * match does checkField descend into the field's own requirement, so nested field types are
 * checked to any depth.
 */
package jetbrains.youtrack.scripts.checker

import jetbrains.youtrack.api.workflow.wrappers.TypedValueResolver
import jetbrains.youtrack.scripts.requirement.FieldRequirement
import jetbrains.youtrack.scripts.requirement.TypeRequirement
import jetbrains.youtrack.scripts.wrappers.EntityValueResolver
import jetbrains.youtrack.scripts.wrappers.ValueResolveUtil

/**
 * Told of each mismatch a [TypeChecker] finds between a requirement and a resolver.
 */
interface TypeProblemListener {
    fun noSuchField(typeRequirement: TypeRequirement, fieldRequirement: FieldRequirement)

    fun noSuchValue(typeRequirement: TypeRequirement, typeResolver: EntityValueResolver, value: String)

    fun badTypeName(fieldRequirement: FieldRequirement, resolver: TypedValueResolver)

    fun badCardinality(fieldRequirement: FieldRequirement, resolver: TypedValueResolver)
}

/**
 * Checks a resolver against what a script requires of its type: the fields it must have, their
 * type names and cardinality, and the values an enumeration must offer.
 */
class TypeChecker(val valueResolveUtil: ValueResolveUtil, private val listener: TypeProblemListener) {

    fun checkType(requirement: TypeRequirement, resolver: TypedValueResolver) {
        for (field in requirement.fields) {
            // A field with no name is reported as missing, just like a name the resolver cannot
            // resolve.
            val property = field.name?.let { resolver.resolveProperty(it) }
            if (property == null) {
                listener.noSuchField(requirement, field)
            } else {
                checkField(field, property)
            }
        }
        // Required enum values are checked only on entity resolvers; a null value list checks
        // nothing.
        if (resolver is EntityValueResolver) {
            requirement.values?.forEach {
                if (resolver.resolveEnumReference(it) == null) listener.noSuchValue(requirement, resolver, it)
            }
        }
    }

    fun checkField(requirement: FieldRequirement, resolver: TypedValueResolver) {
        val type = requirement.type
        val typeName = type.name
        // Since && binds tighter than ||, this fails when a non-null required name differs,
        // ignoring case, or when the primitive flags differ. For example, "user" against "User"
        // passes the name test.
        if (typeName != null && !typeName.equals(resolver.typeName, ignoreCase = true) || type.primitive != resolver.isPrimitive) {
            listener.badTypeName(requirement, resolver)
            // Returning stops at the first mismatch, so a field gets at most one report and a
            // wrongly typed field is not descended into.
            return
        }
        if (type.multiple != resolver.isMultiple) {
            listener.badCardinality(requirement, resolver)
            return
        }
        checkType(type, resolver)
    }
}

fun getTypeChecker(valueResolveUtil: ValueResolveUtil, listener: TypeProblemListener) = TypeChecker(valueResolveUtil, listener)
