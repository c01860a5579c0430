package jetbrains.youtrack.search.parser

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import kotlinx.dnq.XdEntity

/**
 * Reads the text parts of a parsed search request: the free text words, the quoted texts and
 * the negated quoted texts, and the values given to a field (such as "similar to: ISSUE-1").
 */
object TextSearchAnalyzer {

    /**
     * False for a negated quoted text ("-"..."" ), true for all other text items.
     */
    fun isPositiveText(item: TermItemNode): Boolean = !item[negativeText].any()

    /**
     * The text that the item searches for; null when the item holds no text.
     */
    fun getQuery(item: TermItemNode): String? {
        item[text].firstOrNull()?.let { return it.queryWord }
        item[quotedText].firstOrNull()?.let { return it.queryWord }
        item[negativeText].firstOrNull()?.let { return it[negativeQuotedText].firstOrNull()?.queryWord }
        return null
    }

    /**
     * Without a field, the positive texts of the request (free words and quoted texts); with a
     * field, the presentations of the positive values given to that field.
     */
    fun getTextSearch(ast: SearchRequestNode, field: IField?): MutableCollection<String> {
        val result = ArrayList<String>()
        if (field == null) {
            for (item in ast.getTermItems()) {
                if (isPositiveText(item)) {
                    getQuery(item)?.let { if (it.isNotEmpty()) result.add(it) }
                }
            }
        } else {
            for (value in positiveValues(ast, field)) {
                (value.fieldValue as? String)?.let { if (it.isNotEmpty()) result.add(it) }
            }
        }
        return result
    }

    /**
     * The entities given as positive values to the field, e.g. the issues after "similar to:".
     */
    fun getLooksLikeSearch(ast: SearchRequestNode, field: IField): List<Entity> {
        return positiveValues(ast, field).mapNotNull {
            when (val value = it.fieldValue) {
                is XdEntity -> value.entity
                is Entity -> value
                else -> null
            }
        }.distinct()
    }

    private fun positiveValues(ast: SearchRequestNode, field: IField): List<IFieldValue<*>> {
        val result = ArrayList<IFieldValue<*>>()
        for (item in ast.getTermItems()) {
            for (categorizedNode in item[categorized]) {
                for (categoryValue in categorizedNode.getCategoryValues()) {
                    if (!categoryValue.pos) continue
                    for (categoryField in categoryValue[leftValue]) {
                        categoryField.fieldToValues?.get(field)?.let { result.addAll(it) }
                    }
                }
            }
        }
        return result
    }
}
