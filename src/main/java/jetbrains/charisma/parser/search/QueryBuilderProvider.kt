/*
 * Supplies a QueryBuilder through createBuilder for callers to fill term by term.
 */
package jetbrains.charisma.parser.search

interface QueryBuilderProvider {
    fun createBuilder(): QueryBuilder
}
