/*
 * Wraps a suggestion failure, putting the query and caret position into the message.
 */
package jetbrains.youtrack.search.parser

class SuggestException(query: String, caret: Int, cause: Throwable) :
        RuntimeException("Can't suggest: [${query}] at ${caret}", cause)
