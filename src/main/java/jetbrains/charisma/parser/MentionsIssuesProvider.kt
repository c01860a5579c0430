package jetbrains.charisma.parser

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlin.reflect.KProperty1

/**
 * Finds the issues in which users are mentioned through one kind of text-holding entity; the text
 * is read from [textProperty].
 */
abstract class MentionsIssuesProvider<T : XdEntity>(val textProperty: KProperty1<T, String?>) {
    /**
     * The entities whose text is searched for mentions.
     */
    abstract fun getAllItemsQuery(): XdQuery<T>

    /**
     * The issues that the given entities belong to.
     */
    abstract fun toIssuesQuery(query: XdQuery<T>): XdQuery<XdIssue>

    abstract fun isMentioned(issue: XdIssue, user: XdUser): Boolean
}
