/*
 * Turns command text, which may be null, into an ICommandList using the given prefix trees and
 * context.
 */
package jetbrains.youtrack.api.commands

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.parser.api.IPrefixTreesData

interface ICommandParser {
    fun parse(data: IPrefixTreesData, command: String?, ctx: IContext): ICommandList
}
