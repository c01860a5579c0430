/*
 * Each append method adds one term and returns a QueryBuilder, so terms can be chained in one
 * expression and read at the end with toQuery. The field can be given as an IField or by its name
 * as a String.
 */
package jetbrains.charisma.parser.search

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag

/**
 * Builds a search query text term by term; [toQuery] gives the text.
 */
interface QueryBuilder {
    fun appendBy(user: XdUser): QueryBuilder
    fun appendVoter(user: XdUser): QueryBuilder
    fun appendProject(project: XdProject): QueryBuilder
    fun appendTag(tag: XdIssueTag): QueryBuilder
    fun appendIssueFolder(folder: XdIssueFolder): QueryBuilder
    /**
     * The has-terms come in pairs: Positive and Negative take the field as an IField here, and as
     * a field name in the String overloads below.
     */
    fun appendPositiveHas(field: IField): QueryBuilder
    fun appendNegativeHas(field: IField): QueryBuilder
    fun appendPositiveHas(field: String): QueryBuilder
    fun appendNegativeHas(field: String): QueryBuilder
    fun appendLinks(issue: XdIssue): QueryBuilder
    fun appendPositiveAloneValue(value: String): QueryBuilder
    fun appendNegativeAloneValue(value: String): QueryBuilder
    fun append(field: IField, value: String?): QueryBuilder
    /**
     * Only the positive form accepts a null value; appendNegative requires a value.
     */
    fun appendPositive(field: String, value: String?): QueryBuilder
    fun appendNegative(field: String, value: String): QueryBuilder
    fun toQuery(): String
}
