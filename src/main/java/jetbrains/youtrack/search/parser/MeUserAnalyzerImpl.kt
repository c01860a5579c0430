/*
 * Works out which users the value "me" stands for in a parsed search query, for one issue.
 * getMeData walks the AST and accepts only a query that is a single positive search term, has no
 * range, and whose values are all "me". It then returns the first field that resolves to users:
 * reporter, last updater, comment authors, voters, or a single- or multi-user custom field. The
 * result either matches one user or checks membership in a user query. When nothing applies, it
 * accepts every user and leaves watch rules unfiltered.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.customfields.complex.user.multiUserFieldType
import jetbrains.charisma.customfields.complex.user.singleUserFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.fields
import jetbrains.charisma.keyword.predefinedFieldBy
import jetbrains.charisma.keyword.predefinedFieldCommentedBy
import jetbrains.charisma.keyword.predefinedFieldUpdatedBy
import jetbrains.charisma.keyword.predefinedFieldVotedBy
import jetbrains.charisma.parser.search.MeUserAnalyzer
import jetbrains.charisma.parser.search.MeUserData
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IMyFieldValue
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.XdWatchRule
import jetbrains.youtrack.persistent.comments
import jetbrains.youtrack.persistent.voters
import jetbrains.youtrack.persistent.watchRules
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import org.springframework.stereotype.Service

@Service("meUserAnalyzer")
class MeUserAnalyzerImpl : MeUserAnalyzer {
    override fun getMeData(parseResult: IParseResult, issue: XdIssue): MeUserData {
        // Only the concrete ParseResult exposes an AST, so any other implementation falls back to
        // the match-all data.
        if (parseResult !is ParseResult) return NO_ME_USER_DATA

        val ast = parseResult.ast
        val term = ast.findSingleTerm() ?: return NO_ME_USER_DATA
        // A term with zero items or with several items is not treated as a plain "me" query.
        if (term[item].count() != 1) return NO_ME_USER_DATA

        val termItem = term[item].firstOrNull() as TermItemNode
        if (!termItem[categorized].any()) return NO_ME_USER_DATA

        val categorized = termItem[categorized].firstOrNull() as CategorizedNode
        val categorizedType = (categorized[categorizedHead].firstOrNull() as CategoryHeadNode?)?.categoryType
        // A missing category head gives null, which also fails this check, so only search
        // categories go on.
        if (categorizedType != CategoryType.SEARCH) return NO_ME_USER_DATA

        // Any tail entry after the head value rejects the term, so only a single head value is
        // analysed.
        if (categorized[valueEnd][tail].any()) return NO_ME_USER_DATA

        val catValue = categorized[valueEnd][head].first() as CategoryValueNode
        // Negated values, where pos is false, are rejected, and so are ranges that have a right
        // bound.
        if (!catValue.pos || catValue[rangeEnd][rightValue].any()) return NO_ME_USER_DATA

        val categoryField = catValue[leftValue].firstOrNull() as CategoryFieldNode? ?: return NO_ME_USER_DATA
        val allValues = categoryField.allValues ?: return NO_ME_USER_DATA

        // Every value of the field must be "me"
        if (allValues.any { it !is IMyFieldValue }) return NO_ME_USER_DATA

        // Keys are tried in iteration order and the first non-null result wins. For example, if
        // the first key gives null and the second gives data, the second is returned; if all give
        // null, control reaches the final fallback.
        for (field in categoryField.fieldToValues?.keys ?: return NO_ME_USER_DATA) {
            return field.toMeData(issue) ?: continue
        }

        return NO_ME_USER_DATA
    }

    /**
     * Predefined fields read users straight from the issue. Other fields need a prototype attached
     * to the issue's project with a single-user or multi-user type; otherwise the result is null.
     */
    private fun IField.toMeData(issue: XdIssue): MeUserData? = when {
        this == predefinedFieldBy -> SingleMeUserData(issue.reporter)
        this == predefinedFieldUpdatedBy -> SingleMeUserData(issue.updatedBy)
        // mapDistinct keeps each comment author once, even when they wrote several comments.
        this == predefinedFieldCommentedBy -> MultiMeUserData(issue.comments.mapDistinct(XdIssueComment::author))
        this == predefinedFieldVotedBy -> MultiMeUserData(issue.voters)
        else -> {
            val customFieldPrototype = customFieldPrototype ?: return null
            val xdCustomFieldPrototype = customFieldPrototype.toXd<XdCustomFieldPrototype>()

            // This lookup acts as a guard: if the issue's project has no field for this prototype,
            // the result is null.
            val projectField = issue.project.fields
                    .query(XdProjectCustomField::prototype eq xdCustomFieldPrototype)
                    .firstOrNull() ?: return null

            when (xdCustomFieldPrototype.type) {
                singleUserFieldType -> SingleMeUserData(singleUserFieldType.getValue(issue, xdCustomFieldPrototype))
                // A null multi-user value becomes an empty list, which gives an empty user query.
                multiUserFieldType -> MultiMeUserData(multiUserFieldType.getValue(issue, xdCustomFieldPrototype).orEmpty().map { it.entity }.asQuery(XdUser))
                else -> null
            }
        }
    }

    class SingleMeUserData(val user: XdUser?) : MeUserData {
        override fun hasUser(user: XdUser) = this.user == user

        /**
         * A null user, such as an unset reporter, gives an empty query rather than all rules.
         */
        override fun filterWatchRules(watchRules: XdQuery<XdWatchRule>) = user?.let { watchRules.query(XdWatchRule::owner eq it) }
                ?: emptyQuery(XdWatchRule)
    }

    class MultiMeUserData(val users: XdQuery<XdUser>) : MeUserData {
        override fun hasUser(user: XdUser) = user in users

        /**
         * Keeps only the given rules that some user in the set owns, by intersecting them with
         * those users' combined watch rules.
         */
        override fun filterWatchRules(watchRules: XdQuery<XdWatchRule>): XdQuery<XdWatchRule> =
                users.flatMapDistinct(XdUser::watchRules).intersect(watchRules)
    }

    /**
     * Used whenever the query is not a pure "me" search: it matches any user and returns watch
     * rules unchanged.
     */
    class NoMeUserData : MeUserData {
        override fun hasUser(user: XdUser) = true

        override fun filterWatchRules(watchRules: XdQuery<XdWatchRule>) = watchRules
    }
}

/**
 * A single shared instance returned by every fallback exit in getMeData.
 */
private val NO_ME_USER_DATA = MeUserAnalyzerImpl.NoMeUserData()
