/*
 * Registers the commented-by search field as Spring service "predefinedFieldCommentedBy" with 500
 * and an empty tree-key array, overriding nothing.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.stereotype.Service

@Service("predefinedFieldCommentedBy")
class PredefinedFieldCommentedBy : PredefinedField(500, "predefined_field.commented_by", arrayOf())
