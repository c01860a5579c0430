/*
 * Fills a commands API method reference with its description, title and two samples. The samples
 * are built when invoked, and docContainer is kept so that their JSON bodies can be read from it.
 * The second sample adds a response body, which the first lacks.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class CommandsRestDocClosure1x6x3(private val docContainer: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(create: GapMethodDocRef) {
    with(create) {
      doc(CommandsRestDocClosure1x6x3x1)
      title(CommandsRestDocClosure1x6x3x2)
      sample {
        description(CommandsRestDocClosure1x6x3x3x1)
        uri(CommandsRestDocClosure1x6x3x3x2)
        // The first request body also receives docContainer, so it can draw on the same container.
        requestBody(CommandsRestDocClosure1x6x3x3x3(docContainer))
      }
      sample {
        description { "The following request assigns the specific issue to the current user and adds a new comment with restricted visibility. The command is applied silently, without sending notifications." }
        uri { "https://example.myjetbrains.com/youtrack/api/commands?fields=issues(id,idReadable),query,visibility(permittedGroups(id,name),permittedUsers(id,login))" }
        // Bodies here come from named JSON files rather than inline text.
        requestBody { docContainer.readFile("command-request-body.json") }
        responseBody { docContainer.readFile("command-response-body.json") }
      }
    }
  }
}
