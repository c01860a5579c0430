/*
 * Singleton renderer for tag values: a tag renders as its name and is coloured with its own
 * colour, any non-XdIssueTag value throws IllegalArgumentException through asTag, and a missing
 * value renders as no tag.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.customfields.common.AbstractFieldValueRenderer
import jetbrains.youtrack.api.customfields.DetalizationLevel
import jetbrains.youtrack.api.customfields.FieldColor
import jetbrains.youtrack.core.color.IndexedPallet
import jetbrains.youtrack.persistent.XdIssueTag

object TagValueRenderer : AbstractFieldValueRenderer() {
    override val nullValue: String
        get() = "no tag"

    override fun renderSingleValue(value: Any, detalizationLevel: DetalizationLevel): String {
        return asTag(value).name
    }

    public override fun getColor(value: Any?): FieldColor {
        // A null value has no tag to read, so the parent's colour is used.
        if (value == null) return super.getColor(value)
        val color = asTag(value).color
        // A tag coloured IndexedPallet.WHITE gets a FieldColor with both parts null; any other
        // colour passes its fg and bg through.
        return if (color == IndexedPallet.WHITE) FieldColor(null, null) else FieldColor(color.fg, color.bg)
    }

    private fun asTag(any: Any): XdIssueTag {
        if (any is XdIssueTag) return any
        throw IllegalArgumentException("Value of type " + any::class.java + " is not supported")
    }
}
