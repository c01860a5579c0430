/*
 * Gives quick fixes for a field and value in a context; the field, the value and the result may
 * all be null.
 */
package jetbrains.youtrack.api.commands

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField

interface CommandQuickFixProvider {
    fun provideFixes(field: IField?, value: String?, context: IContext): Collection<CommandQuickFix>?
}
