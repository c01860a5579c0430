/*
 * Gives notification templates one project custom field, together with its already-resolved raw
 * value and color, through NotificationFieldAdapter. Each property is computed on access from the
 * field, its prototype, the raw value or the color, so nothing is cached. The deprecated getters
 * that take an issue ignore that argument and return the same results as the matching properties.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.persistent.isAccessible
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.simple.text.textFieldType
import jetbrains.youtrack.api.customfields.FieldColor
import jetbrains.youtrack.api.notifications.NotificationFieldAdapter
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.core.security.Operation

class FieldAdapter(
    private val field: XdProjectCustomField,
    val rawValue: Any?,
    private val color: FieldColor
) : NotificationFieldAdapter {
    @Deprecated("")
    val prototype: CustomFieldPrototypeAdapter get() = CustomFieldPrototypeAdapter(this.field.prototype.presentation)

    override val name: String get() = this.field.prototype.presentation
    /**
     * The display text comes from the field's own value renderer applied to rawValue.
     */
    override val value: String get() = this.field.valueRenderer.render(rawValue)
    override val backgroundColor: String? get() = color.bg
    override val foregroundColor: String? get() = color.fg
    override val isMultiValue: Boolean get() = this.field.isMulti

    override val isReadAccessible: Boolean get() = this.field.isAccessible(Operation.READ)
    /**
     * Only fields whose prototype type is the text field type report markup; every other type is
     * treated as plain.
     */
    override val isUsingMarkup: Boolean get() = this.field.prototype.type == textFieldType
    override val type get() = this.field.prototype.typeName

    @Deprecated("")
    fun getBackgroundColor(issue: NotificationIssueAdapter): String? = color.bg

    @Deprecated("")
    fun getForegroundColor(issue: NotificationIssueAdapter): String? = color.fg

    @Deprecated("")
    fun getValuePresentation(issue: NotificationIssueAdapter): String = field.valueRenderer.render(rawValue)
}
