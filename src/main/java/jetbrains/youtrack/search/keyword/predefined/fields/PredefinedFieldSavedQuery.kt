/*
 * Declares the saved query search field as a Spring service; PredefinedField supplies all
 * behaviour, given its numbers, message key and the injected saved-query tree key.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.charisma.watchfolder.SavedQueryTreeKey
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("predefinedFieldSavedQuery")
class PredefinedFieldSavedQuery(@Autowired savedQueryTreeKey: SavedQueryTreeKey) :
        PredefinedField(2000, "predefined_field.saved_query", savedQueryTreeKey)
