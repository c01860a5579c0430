/*
 * Builds a mutable tree of field nodes from a fields query parse tree and then turns it into an
 * immutable FieldNode tree with build. addSubFields walks each field context and merges repeated
 * names into one child. It recurses into a referenced projection's fields, an inline field list or
 * a single nested field.
 */
package jetbrains.gap.fields.query

import jetbrains.gap.grammar.FieldsParser.FieldContext
import jetbrains.gap.grammar.FieldsParser.FieldsQueryContext
import jetbrains.gap.parser.find

class FieldNodeBuilder(val tree: FieldsQueryContext) {
    val fields = LinkedHashMap<String, FieldNodeBuilder>()
    var skip: Int? = null
    var top: Int? = null

    fun getOrCreateChild(fieldName: String) = fields.getOrPut(fieldName, { -> FieldNodeBuilder(tree) })

    /** Adds sub-fields to subject node. */
    fun addSubFields(fields: List<FieldContext>) {
        fields.forEach { f ->
            val paging = f.page()
            val skip = paging?.skip?.text?.toIntOrNull()
            // "all" paging is stored as -1
            val top = paging?.top?.text?.toIntOrNull()
                      ?: if (paging?.topAll != null) -1
                      else null
            val child = getOrCreateChild(f.name.text)
            // For a repeated field, later paging replaces earlier values only when it is given.
            skip?.let { child.skip = skip }
            top?.let { child.top = top }
            if (f.projectionRef() != null) {
                child.addSubFields((tree.projections().find(f).fields().f))
            } else if (f.fields() != null) {
                val inlineFragment = f.fields()
                child.addSubFields(inlineFragment.f)
            } else if (f.field() != null) {
                child.addSubFields(listOf(f.field()))
            }
        }
    }

    /**
     * Children are built recursively, and toMap keeps the insertion order of the LinkedHashMap.
     */
    fun build(): FieldNode = FieldNode(fields.map { e -> Pair(e.key, e.value.build()) }.toMap(), skip, top)
}
