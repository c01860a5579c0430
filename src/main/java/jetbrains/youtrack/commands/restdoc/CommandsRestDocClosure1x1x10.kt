/*
 * Holds an unbound reference to the silent property of CommandList, callable on any instance.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.commands.rest.CommandList

internal val CommandsRestDocClosure1x1x10 = CommandList::silent
