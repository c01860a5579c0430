package jetbrains.youtrack.scripts.requirement

import jetbrains.youtrack.core.annotations.PluginSandbox

/**
 * What a script requires of a type: its name, whether it holds one value or many, whether it is
 * primitive, the fields it must have and, for enumerations, the values it must offer.
 */
class TypeRequirement : Requirement {

    @get:PluginSandbox
    var multiple: Boolean = false

    @get:PluginSandbox
    var primitive: Boolean = false

    @get:PluginSandbox
    var fields: MutableList<FieldRequirement> = ArrayList()

    @get:PluginSandbox
    var values: MutableList<String>? = null

    constructor()
    constructor(name: String) : super(name)

    /**
     * Fields are left out: a field's type may be this type again, so comparing them could recurse
     * without end.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeRequirement) return false
        if (!super.equals(other)) return false

        if (multiple != other.multiple) return false
        if (primitive != other.primitive) return false
        if (values != other.values) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + multiple.hashCode()
        result = 31 * result + primitive.hashCode()
        result = 31 * result + (values?.hashCode() ?: 0)
        return result
    }
}
