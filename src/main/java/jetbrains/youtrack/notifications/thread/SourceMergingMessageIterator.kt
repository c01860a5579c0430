/*
 * Merges the accessible messages of several sources into one timeline. Each source's messages are
 * fetched with the shared selector, direction and security cache. Buffered candidates are ordered
 * by message timestamp.
 */
package jetbrains.youtrack.notifications.thread

import jetbrains.youtrack.persistent.security.SecurityCache

class SourceMergingMessageIterator(sources: List<MessageSource>,
                                   reverse: Boolean,
                                   val securityCache: SecurityCache,
                                   val selector: MessageSelector) : SourceMergingIterator<Message>(sources, reverse) {
  companion object {
    /**
     * Timestamp ties fall back to the source ordinal. Two messages both at time 100 therefore come
     * out in a fixed source order: the lower ordinal first going forward, the higher first in
     * reverse.
     */
    private val MESSAGE_COMPARATOR: Comparator<Map.Entry<MessageSource, Message>> = compareBy<Map.Entry<MessageSource, Message>> {
      it.value.timestamp
    }.thenBy { it.key.ordinal }
  }

  override fun getSourceIterator(source: MessageSource): Iterator<Message> {
    return source.getAccessibleMessages(selector, reverse, securityCache).iterator()
  }

  override fun getComparator(): Comparator<Map.Entry<MessageSource, Message>> {
    return MESSAGE_COMPARATOR
  }
}
