package jetbrains.charisma.persistent.issueFolders

import jetbrains.charisma.parser.search.IssueFolderFieldValue
import jetbrains.youtrack.agile.query.predefinedFieldSavedQuery
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.persistent.XdSavedQuery

/**
 * A saved search as a value of the query's "saved search" field, typed by its name.
 */
class SavedQueryFieldValue(savedQuery: XdSavedQuery, name: String = savedQuery.name, matchingStart: Int = 0) :
        IssueFolderFieldValue<XdSavedQuery>(savedQuery, name, predefinedFieldSavedQuery.presentation, matchingStart) {

    override val aloneField: IField?
        get() = predefinedFieldSavedQuery
}
