/*
 * Answers the user fields in two forms: filterByUser builds a query of the issues that match, and
 * matchesUser tests a single issue. Both check the same two cases, a predefined user field or
 * "commented by", and return null for any other field, so a null result means the field takes no
 * user.
 */
package jetbrains.youtrack.search.keyword.predefined

import jetbrains.charisma.keyword.predefinedFieldCommentedBy
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.comments
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.any
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

/**
 * Whether [field] takes a user as its value: the predefined user fields and "commented by".
 */
fun acceptsUser(field: IField) = field is UserPredefinedField || field == predefinedFieldCommentedBy

/**
 * The issues whose user under [field] is [user].
 */
fun filterByUser(field: IField, user: XdUser): XdQuery<XdIssue>? = when {
    field is UserPredefinedField -> XdIssue.query(field.issueProperty eq user)
    // The comments written by the user are mapped to their issues, and mapDistinct keeps an issue
    // that has several such comments only once.
    field == predefinedFieldCommentedBy -> XdIssueComment.query(XdIssueComment::author eq user).mapDistinct(XdIssueComment::issue)
    else -> null
}

fun matchesUser(issue: XdIssue, field: IField, user: XdUser): Boolean? = when {
    field is UserPredefinedField -> field.getUser(issue) == user
    // True when at least one comment of the issue has the user as its author.
    field == predefinedFieldCommentedBy -> issue.comments.query(XdIssueComment::author eq user).any()
    else -> null
}
