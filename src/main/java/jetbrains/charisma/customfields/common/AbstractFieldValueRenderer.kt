package jetbrains.charisma.customfields.common

import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.customfields.FieldColor
import jetbrains.youtrack.api.customfields.FieldValueRenderer

/**
 * Renders a field's value: an absent value as [nullValue], a single value by [renderSingleValue],
 * and several values as their renderings joined by commas.
 */
abstract class AbstractFieldValueRenderer : FieldValueRenderer {
    abstract val nullValue: String

    protected abstract fun renderSingleValue(value: Any, detalizationLevel: DetalizationLevel): String

    override fun render(value: Any?, detalizationLevel: DetalizationLevel): String = when (value) {
        null -> nullValue
        is Iterable<*> -> value.filterNotNull().map { renderSingleValue(it, detalizationLevel) }
                .takeIf { it.isNotEmpty() }?.joinToString(", ") ?: nullValue
        else -> renderSingleValue(value, detalizationLevel)
    }

    override fun render(value: Any?): String = render(value, DetalizationLevel.FULL)

    override fun getColor(value: Any?): FieldColor = FieldColor(null, null)
}
