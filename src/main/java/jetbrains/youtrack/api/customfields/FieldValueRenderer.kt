package jetbrains.youtrack.api.customfields

/**
 * Renders fields values.
 */
interface FieldValueRenderer {

    /**
     * Returns string representation of the [value] for rendering on UI.
     *
     * @param value             custom field value to be converted to string.
     * @param detalizationLevel level of detail used for rendering.
     * @return string representation of [value]
     */
    fun render(value: Any?, detalizationLevel: DetalizationLevel): String

    /**
     * Same as [render] without an explicit detalization level.
     */
    fun render(value: Any?): String

    /**
     * Either colour may be null when no colour is defined for the value.
     */
    fun getColor(value: Any?): FieldColor
}
