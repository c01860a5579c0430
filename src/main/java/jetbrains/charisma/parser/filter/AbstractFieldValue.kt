/*
 * Defaults for values known only by name. They have no alone field, no field value and no range
 * end, are primary and intersectable, fit every context, are suggested for any command, and are
 * shown under their name to every user.
 */
package jetbrains.charisma.parser.filter

import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * A value that holds no object of its own: it is known by its name alone.
 */
interface AbstractFieldValue<T> : IFieldValue<T> {
    override val aloneField: IField?
        get() = null

    override val fieldValue: T?
        get() = null

    override val rangeEndName: String?
        get() = null

    override val isUnintersectable: Boolean
        get() = false

    override val isPrimary: Boolean
        get() = true

    override fun matchesContext(context: IContext): Boolean = true

    override fun shouldSuggest(): Boolean = true

    /**
     * The command type is ignored, so overriding the no-argument shouldSuggest changes both.
     */
    override fun shouldSuggest(command: PredefinedCommandType?): Boolean = shouldSuggest()

    override fun getDisplayName(filterGroup: IField?, user: XdUser): String? = name
}
