/*
 * Collects search criteria through chained append calls and renders them as one query string in
 * toQuery. Field values are grouped per field alias into positive and negative lists, while "has"
 * aliases and standalone values are kept in sets, so duplicates collapse. Insertion-ordered
 * collections keep the output in the order criteria were first added. toQuery copies everything
 * into a fresh TermNode without clearing the builder, so later calls render the accumulated state
 * again.
 */
package jetbrains.youtrack.search.parser

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet

import jetbrains.charisma.keyword.predefinedFieldBy
import jetbrains.charisma.keyword.predefinedFieldContextFolder
import jetbrains.charisma.keyword.predefinedFieldLinks
import jetbrains.charisma.keyword.predefinedFieldProject
import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.charisma.keyword.predefinedFieldVotedBy
import jetbrains.charisma.parser.search.QueryBuilder
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueTag

class QueryBuilderImpl() : QueryBuilder {

    /**
     * Entity appenders route through append with the field's first alias; users are identified by
     * login, projects, tags and folders by name, and linked issues by idReadable.
     */
    override fun appendBy(user: XdUser): QueryBuilderImpl = appendUser(predefinedFieldBy, user)
    override fun appendVoter(user: XdUser): QueryBuilderImpl = appendUser(predefinedFieldVotedBy, user)
    override fun appendProject(project: XdProject): QueryBuilderImpl = append(predefinedFieldProject, project.name)
    override fun appendTag(tag: XdIssueTag): QueryBuilderImpl = append(predefinedFieldTag, tag.name)
    override fun appendIssueFolder(folder: XdIssueFolder): QueryBuilderImpl = append(predefinedFieldContextFolder, folder.name)

    override fun appendPositiveHas(field: IField): QueryBuilderImpl {
        return appendHas(field, true)
    }

    override fun appendNegativeHas(field: IField): QueryBuilder {
        return appendHas(field, false)
    }

    /**
     * The string overloads store the alias exactly as given, without the isHas lookup done for
     * IField.
     */
    override fun appendPositiveHas(field: String): QueryBuilder {
        hasFields.add(field)
        return this
    }

    override fun appendNegativeHas(field: String): QueryBuilder {
        negativeHas.add(field)
        return this
    }

    /**
     * Uses the first alias flagged isHas and throws IllegalArgumentException when the field has
     * none.
     */
    private fun appendHas(field: IField, pos: Boolean): QueryBuilderImpl {
        val hasFieldAlias = field.aliases
                .filter { it.isHas }
                .firstOrNull() ?: throw IllegalArgumentException()
        val alias = hasFieldAlias.alias
        if (pos) {
            hasFields.add(alias)
        } else {
            negativeHas.add(alias)
        }
        return this
    }

    override fun appendLinks(issue: XdIssue): QueryBuilderImpl = append(predefinedFieldLinks, issue.idReadable)

    override fun appendPositiveAloneValue(value: String): QueryBuilderImpl {
        positiveAloneValues.add(value)
        return this
    }

    override fun appendNegativeAloneValue(value: String): QueryBuilderImpl {
        negativeAloneValues.add(value)
        return this
    }

    private fun appendUser(userField: IField, user: XdUser): QueryBuilderImpl = append(userField, user.login)

    override fun toQuery(): String {
        val term = TermNode.createNode()

        // Adds one categorized entry per field alias, carrying its positive and negative value
        // lists.
        for ((key, value) in fields) {
            term.addCategorizedIterable(key, value.first, value.second)
        }
        // Both branches make the same call, so the has-fields term is added when either set is
        // non-empty; for example, negativeHas {x} with an empty hasFields still produces it.
        if (!hasFields.isEmpty()) {
            term.addHasFieldsIterable(hasFields, negativeHas)
        } else if (!negativeHas.isEmpty()) {
            term.addHasFieldsIterable(hasFields, negativeHas)
        }

        if (!positiveAloneValues.isEmpty()) {
            for (positiveValue in positiveAloneValues) {
                term.addPositiveAlone(positiveValue)
            }
        }

        if (!negativeAloneValues.isEmpty()) {
            for (value in negativeAloneValues) {
                term.addNegativeAlone(value)
            }
        }

        // A null result from RenderingUtil.print is returned as an empty string.
        return RenderingUtil.print(term.toSingleTermSearchRequest()) ?: ""
    }

    /**
     * aliases.first() throws NoSuchElementException for a field with no aliases.
     */
    override fun append(field: IField, value: String?): QueryBuilderImpl {
        appendPositive(field.aliases.first().alias, value)
        return this
    }

    override fun appendPositive(field: String, value: String?): QueryBuilderImpl {
        appendValue(field, value, true)
        return this
    }

    override fun appendNegative(field: String, value: String): QueryBuilderImpl {
        appendValue(field, value, false)
        return this
    }

    /**
     * Null or empty field and value are ignored silently. Otherwise the value is trimmed of
     * characters at or below ' ' and appended to the field's positive or negative list. For
     * example, appendPositive("tag", " a ") followed by appendNegative("tag", "b") gives
     * fields["tag"] = (["a"], ["b"]). Unlike the sets, these lists keep duplicates.
     */
    private fun appendValue(field: String?, value: String?, pos: Boolean) {
        if (field == null || "".equals(field) || value == null || "".equals(value)) {
            return
        }
        var keys: Pair<MutableList<String>, MutableList<String>>? = fields[field]
        if (keys == null) {
            keys = Pair<MutableList<String>, MutableList<String>>(ArrayList(), ArrayList())
            fields[field] = keys
        }
        val values = if (pos) keys.first else keys.second
        values.add(value.trim { it <= ' ' })
    }

    /**
     * The LinkedHashMap keeps fields in first-append order, which is the order toQuery adds them.
     */
    private val fields: MutableMap<String, Pair<MutableList<String>, MutableList<String>>> = LinkedHashMap()
    private var hasFields: MutableSet<String> = LinkedHashSet()
    private var negativeHas: MutableSet<String> = LinkedHashSet()
    private val positiveAloneValues = LinkedHashSet<String>()
    private val negativeAloneValues = LinkedHashSet<String>()
}
