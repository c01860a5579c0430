@file:JvmName("EstimationFields")

package jetbrains.charisma.customfields.persistence

/**
 * The types of the fields that can hold an estimation: numbers and periods.
 */
private val ESTIMATION_TYPES = setOf("integer", "float", "period")

/**
 * Whether the field can hold an estimation (of a board, a report).
 */
fun XdCustomFieldPrototype.isEstimationField(): Boolean = typeName in ESTIMATION_TYPES

val XdCustomFieldPrototype.isEstimationField: Boolean
    @JvmName("estimationField") get() = isEstimationField()

@JvmName("isEstimationFieldPrototype")
fun isEstimationField(prototype: XdCustomFieldPrototype): Boolean = prototype.isEstimationField()
