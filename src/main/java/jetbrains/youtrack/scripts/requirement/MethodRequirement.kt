/*
 * Describes a method requirement by an optional return type and optional parameter types, and
 * compares the parameters without regard to order, on top of the name and context-key checks
 * inherited from Requirement.
 */
package jetbrains.youtrack.scripts.requirement

class MethodRequirement : Requirement() {
    var returnType: TypeRequirement? = null
    var paramTypes: Iterable<TypeRequirement>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MethodRequirement) return false
        if (!super.equals(other)) return false

        if (returnType != other.returnType) return false
        val otherPt = other.paramTypes
        val pt = paramTypes
        // Parameter lists match when both are set and deepEquals accepts them, or when both are
        // null; if exactly one is null the check fails, so [] against null gives false.
        if (pt != null && otherPt != null) {
            if (!deepEquals(pt, otherPt)) return false
        } else if (pt != null || otherPt != null) {
            return false
        }

        return true
    }

    /**
     * paramTypes is hashed as a set of its distinct elements, ignoring order.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (returnType?.hashCode() ?: 0)
        result = 31 * result + (paramTypes?.toSet()?.hashCode() ?: 0)
        return result
    }

}
