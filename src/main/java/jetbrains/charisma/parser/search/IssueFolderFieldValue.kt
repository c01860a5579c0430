package jetbrains.charisma.parser.search

import jetbrains.charisma.parser.filter.XdEntityFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder

/**
 * A query value that stands for an issue folder (a saved search or a tag); its folder can bring
 * its own sort order into the query.
 */
abstract class IssueFolderFieldValue<T : XdIssueFolder>(
    folder: T,
    name: String,
    description: String?,
    matchingStart: Int = 0
) : XdEntityFieldValue<T>(folder, name, description, matchingStart) {

    override val fieldValue: T
        get() = value

    fun getFolder(): XdIssueFolder = value
}
