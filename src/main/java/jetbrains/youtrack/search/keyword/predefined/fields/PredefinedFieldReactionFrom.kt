/*
 * Registers the reaction-from predefined field as a Spring component, passing no tree keys to
 * PredefinedField.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.stereotype.Component

@Component("predefinedFieldReactionFrom")
open class PredefinedFieldReactionFrom : PredefinedField(3100, "predefined_field.reaction_from", arrayOf())
