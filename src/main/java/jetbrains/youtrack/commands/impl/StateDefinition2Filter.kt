/*
 * Equality predicate that narrows the CommandType Eof matcher to the Eof object itself.
 */
package jetbrains.youtrack.commands.impl

class StateDefinition2Filter(private val value: Any) : (Any) -> Boolean {

    override fun invoke(other: Any): Boolean {
        return other == value
    }
}
