/*
 * Holds a field value keyword, underlined in the field style. It is open and, unlike FieldCell,
 * accepts a null field list.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.PredefinedCommand

open class FieldValueCell(startToken: Int,
                          endToken: Int,
                          type: PredefinedCommand?,
                          field: List<IField>?)
  : AbstractTokensCell(startToken, endToken, type, field) {

    override val debugDescription: String get() {
        return "keyword:" + cellText
    }

    override val underlineStyle: String get() {
        return "field"
    }
}
