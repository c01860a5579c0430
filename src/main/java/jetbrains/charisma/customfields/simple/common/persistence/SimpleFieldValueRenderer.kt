package jetbrains.charisma.customfields.simple.common.persistence

import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.customfields.FieldColor
import jetbrains.youtrack.api.customfields.FieldValueRenderer

/**
 * Shows a plain value as its text, and an absent one as [nullValueText]. Plain values have no color.
 */
open class SimpleFieldValueRenderer(val nullValueText: String) : FieldValueRenderer {
    override fun render(value: Any?, detalizationLevel: DetalizationLevel): String = render(value)

    override fun render(value: Any?): String = value?.toString() ?: nullValueText

    override fun getColor(value: Any?): FieldColor = FieldColor(null, null)
}
