/*
 * Tree node type that binds one field to one alias; uninstall removes entries by checking for this
 * type.
 */
package jetbrains.youtrack.search.keyword.predefined

import jetbrains.charisma.keyword.BaseField
import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.youtrack.api.parser.FieldAlias

class PredefinedFieldNode(field: BaseField, fieldAlias: FieldAlias) : BaseFieldNode<BaseField>(field, fieldAlias)
