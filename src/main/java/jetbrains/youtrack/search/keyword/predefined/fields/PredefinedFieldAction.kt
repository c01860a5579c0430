/*
 * Registers the search field keyed "predefined_field.action" as Spring service
 * "predefinedFieldAction", passing 1500 and the injected EventTreeKey as its only tree key to
 * PredefinedField.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import jetbrains.youtrack.workflow.parser.EventTreeKey
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldAction")
class PredefinedFieldAction(@Autowired eventTreeKey: EventTreeKey) :
        PredefinedField(1500, "predefined_field.action", arrayOf(eventTreeKey))
