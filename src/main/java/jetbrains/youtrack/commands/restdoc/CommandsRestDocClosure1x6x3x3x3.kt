/*
 * Loads the sample request body for the minimal command example from the container given at
 * construction.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

internal class CommandsRestDocClosure1x6x3x3x3(private val container: GapDocContainer) : () -> String {
    override fun invoke(): String {
        // The file is read again on each invoke, not once at construction.
        return container.readFile("command-minimal-request-body.json")
    }
}
