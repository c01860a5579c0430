/*
 * Describes the suggestions method with one sample. Its inline request puts the caret at 3, just
 * past the query "sta", for issue SP-32. Its response is read from a JSON file through
 * docContainer.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class CommandsRestDocClosure1x7x3(private val docContainer: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(create: GapMethodDocRef) {
    with(create) {
      doc { "Get command suggestions for the specified query." }
      title { "Read Command Suggestions" }
      sample {
        // Parentheses in this fields parameter are percent-encoded as %28 and %29.
        uri { "https://example.myjetbrains.com/youtrack/api/commands/assist?fields=caret,commands%28delete,description,error%29,query,styleRanges%28end,length,start,style%29,suggestions%28caret,className,comment,completionEnd,completionStart,description,group,icon,id,matchingEnd,matchingStart,option,prefix,suffix%29" }
        requestBody {
          """{
"query": "sta",
"caret": 3,
"issues": [ { "idReadable": "SP-32" } ]
}"""
        }
        responseBody { docContainer.readFile("suggestions-response.json") }
      }
    }
  }
}
