/*
 * Registers the mentions predefined field as a Spring component, passing no tree keys to
 * PredefinedField.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.stereotype.Component

@Component("predefinedFieldMentions")
open class PredefinedFieldMentions : PredefinedField(3000, "predefined_field.mentions", arrayOf())
