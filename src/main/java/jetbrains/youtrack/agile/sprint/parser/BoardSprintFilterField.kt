/*
 * Finds the category field for the agile's board presentation whose node is a board-sprint field
 * bound to this same agile, or null.
 */
package jetbrains.youtrack.agile.sprint.parser

import jetbrains.charisma.keyword.BaseField
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.parser.BoardSprintFieldNode
import jetbrains.youtrack.agile.persistence.parser.getBoardPresentation
import jetbrains.youtrack.api.parser.IField

fun XdAgile.findFilterField(): IField? {
    return BaseField.findCategoryField(getBoardPresentation(name)) {
        it is BoardSprintFieldNode && it.field.run { agile == this@findFilterField }
    }
}
