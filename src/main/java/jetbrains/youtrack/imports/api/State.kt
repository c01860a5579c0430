/*
 * An enum element typed STATE that can also say whether it counts as resolved.
 */
package jetbrains.youtrack.imports.api

open class State(
    name: String?,
    description: String? = null,
    archived: Boolean? = null,
    val isResolved: Boolean? = null) : EnumElement(name, description, archived) {

    override val type: FieldType = FieldType.STATE

    override fun toString(): String {
        return "State(name=$name, description=$description, archived=$archived, isResolved=$isResolved, type=$type)"
    }
}
