/*
 * Value predicate for execution rather than suggestion: it passes on the predefined command's
 * type, accepts only primary values and skips the shouldSuggest check.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.PredefinedCommand

class FieldValuePredicate(context: IContext, type: PredefinedCommand?, field: IField?) :
        BaseFieldValuePredicate(context, type?.predefinedCommandType, field) {

    override val onlyPrimary: Boolean
        get() = true

    override val isSuggest: Boolean
        get() = false
}
