/*
 * Turns inbox query parameters of the current GAP request into a reverse flag, a MessageSelector
 * for the logged-in user and an optional set of source ids. Sources come either from a named
 * folder or from the sources parameter, and a request giving both is rejected.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.BadRequestException

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.gaprest.filters.getGapRequest
import jetbrains.youtrack.notifications.thread.inboxFolderPool
import jetbrains.youtrack.notifications.thread.MessageSelector
import jetbrains.youtrack.rest.RestParametersExtractor
import jetbrains.youtrack.rest.TimeRestParamExtractable

interface InboxRestParamExtractable : TimeRestParamExtractable, RestParametersExtractor {

  companion object {
    private const val INBOX_FOLDER_PARAM = "folder"
    private const val INBOX_SOURCES_PARAM = "sources"
    private const val INBOX_SOURCES_WILDCARD = "*"
    private const val INBOX_SOURCES_DELIMITER = ","
  }

  /**
   * True when there is no current request and also when the reverse parameter is absent.
   */
  fun extractReverseParam(): Boolean = getGapRequest()?.let { it.extractNullableReverseParam() ?: true } ?: true

  fun extractMessageSelector(): MessageSelector {
    val (start, end) = getGapRequest().extractIntervalParams() ?: Pair(null, null)
    // unreadOnly=true becomes read=false; an absent parameter stays null, so no read filter is
    // applied.
    val unreadOnly = getGapRequest().extractBoolean("unreadOnly")
    val skipOwn = getGapRequest().extractBoolean("skipOwn")
    // the second constructor argument is left at its default
    return MessageSelector(xdLoggedInUser, start = start, end = end, read = unreadOnly?.not(), skipOwn = skipOwn)
  }

  fun extractSourceIds(): Set<String>? {
    val folderParam = getGapRequest()?.getParameter(INBOX_FOLDER_PARAM)
    val sourcesParams = getGapRequest()?.let {
      it.getRequestedParams(INBOX_SOURCES_PARAM)
    }
    if (folderParam != null && sourcesParams != null) {
      throw BadRequestException(
          "Can not filter simultaneously by $INBOX_FOLDER_PARAM=$folderParam and by $INBOX_SOURCES_PARAM=${sourcesParams.joinToString()}")
    }
    if (folderParam != null) {
      val folder = inboxFolderPool.findFolder(folderParam)
          ?: throw BadRequestException("There is no folder with id $folderParam")
      // A folder without sources returns null, the same result as the sources wildcard.
      return folder.sources?.map { it.id }?.toSet()
    }

    return sourcesParams?.let {
      // One value is split on commas, so sources=a,b gives {a, b} and sources=* gives null; zero
      // or several values are returned unsplit.
      when (it.size) {
        1 -> {
          val sourcesStr = it.first()
          if (sourcesStr == INBOX_SOURCES_WILDCARD) {
            null
          } else {
            sourcesStr.split(INBOX_SOURCES_DELIMITER).toSet()
          }
        }
        else -> it
      }
    }
  }
}
