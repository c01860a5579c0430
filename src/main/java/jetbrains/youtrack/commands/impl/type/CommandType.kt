/*
 * Base type for command-tree entries: reading name throws UnsupportedOperationException, every
 * entry counts as primary, and subclasses read shouldSuggest to hide suggestions.
 */
package jetbrains.youtrack.commands.impl.type

import jetbrains.youtrack.api.parser.Suggestable

abstract class CommandType(protected val shouldSuggest: Boolean = true) : Suggestable {

    override val name: String
        get() {
            throw UnsupportedOperationException()
        }

    override val isPrimary: Boolean
        get() = true

}
