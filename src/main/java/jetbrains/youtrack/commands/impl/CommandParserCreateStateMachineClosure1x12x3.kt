/*
 * Token predicate that accepts every token unconditionally, serving as a catch-all match.
 */
package jetbrains.youtrack.commands.impl

internal object CommandParserCreateStateMachineClosure1x12x3 : Function1<CommandParserEvent.Token, Boolean> {
    override fun invoke(it: CommandParserEvent.Token): Boolean {
        return true
    }
}
