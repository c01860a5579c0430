/*
 * Helpers over a parsed search request. One returns the issue when the request refers to exactly
 * one. The other splits a request into single-term requests and keeps only the terms whose project
 * conditions allow a given project. That check collects project values from category values and
 * from positive and negative alone-value items into two sets, then decides from them.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.persistent.project.ProjectFieldValue
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject

fun SearchRequestNode.getSingleIssue(): XdIssue? {
    if (this.isComplexRequest) return null

    val issues = descendantsOrType(IssueNode).toList()
    // Both zero and several issue nodes give null, and a single node gives null unless its value
    // is an XdIssue.
    if (issues.size != 1) return null

    return issues.first().issueValue?.fieldValue as? XdIssue
}

fun getSearchRequestPartWithoutDifferentProject(searchRequest: SearchRequestNode, project:XdProject) : Sequence<SearchRequestNode>  {
    val terms = searchRequest.getTerms()
        .filter { it.checkTermSuitesProject(project) }

    return terms.map { it.toSingleTermSearchRequest() }
}

private fun TermNode.checkTermSuitesProject(project: XdProject) : Boolean {
    //normal terms
    val pos = hashSetOf<Any?>()
    val neg = hashSetOf<Any?>()

    for (catVal in this.descendantsOrType(CategoryValueNode)) {
        // A category value without a left value adds nothing.
        val catNode = catVal[leftValue].firstOrNull() ?: continue

        for (value in catNode.allValues.orEmpty().filterIsInstance<ProjectFieldValue>()) {
            val p = value.fieldValue

            if (catVal.pos) {
                pos.add(p)
            } else {
                neg.add(p)
            }
        }
    }

    // fictitious fields

    for (term in this[item].filter { it[positiveAlone].any() } ) {
        val value = term[positiveAlone][positiveAloneValue].firstOrNull()

        val firstFilter = value?.filterValues?.firstOrNull()

        if(firstFilter is ProjectFieldValue) {
            pos.add(firstFilter.fieldValue)
        }
    }

    for (term in this[item].filter { it[negativeAlone].any() } ) {
        val value = term[negativeAlone][negativeAloneValue].firstOrNull()

        val firstFilter = value?.filterValues?.firstOrNull()

        if(firstFilter is ProjectFieldValue) {
            neg.add(firstFilter.fieldValue)
        }
    }

    // Excluding the project rejects the term even when the project is also named positively.
    if (neg.contains(project)) return false

    pos.removeAll(neg)

    // For example, pos {A,B} with neg {B} leaves {A}, so A passes and C fails, while an empty set
    // accepts any project.
    return if(!pos.isEmpty() && !pos.contains(project)) {
        false
    } else {
        true
    }
}
