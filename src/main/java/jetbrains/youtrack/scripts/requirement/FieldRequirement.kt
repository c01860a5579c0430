/*
 * Adds a type to Requirement's name and context-key equality, so field requirements match only
 * when their type requirements are equal too.
 */
package jetbrains.youtrack.scripts.requirement

import jetbrains.youtrack.core.annotations.PluginSandbox

class FieldRequirement : Requirement {

    @get:PluginSandbox
    lateinit var type: TypeRequirement

    constructor()
    constructor(name: String) : super(name)

    /**
     * Both equals and hashCode read type, so it must be assigned first, because reading an unset
     * lateinit property throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FieldRequirement) return false
        if (!super.equals(other)) return false

        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

}
