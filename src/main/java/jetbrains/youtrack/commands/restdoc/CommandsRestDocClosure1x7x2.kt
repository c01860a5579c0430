/*
 * Returns a constant title string, needing no arguments.
 */
package jetbrains.youtrack.commands.restdoc

internal object CommandsRestDocClosure1x7x2 : () -> String {
  override operator fun invoke(): String = "Command Suggestions"
}
