/*
 * Marks a field-value predicate as used for suggestions and not limited to primary values, and
 * keeps the command list passed in at construction.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.commands.PredefinedCommandType
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField

class SuggestFieldValuePredicate(
      ctx: IContext,
      type: PredefinedCommandType?,
      field: IField?,
      val commandList: ICommandList
) : BaseFieldValuePredicate(ctx, type, field) {
  override val isSuggest = true
  override val onlyPrimary = false
}
