/*
 * Declares the sort by search field as a Spring service whose only tree key is the injected
 * category key; PredefinedField supplies all behaviour.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.parser.CategoryTreeKey
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldSortBy")
class PredefinedFieldSortBy(@Autowired categoryTreeKey: CategoryTreeKey) : PredefinedField(2200, "predefined_field.sort_by", categoryTreeKey)
