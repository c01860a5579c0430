/*
 * Supplies the XML header constants shared by topic generators, plus string helpers that pluralize
 * nouns, turn entity markers into links and split camelCase words.
 */
package jetbrains.youtrack.gaprest.doc.model.generator

import kotlin.text.Regex

interface GBasicGenerator {
  companion object {
    private val CAMEL_REGEX = Regex("(?<=[a-z])(?=[A-Z])")
    /**
     * The name after @@ must start with a letter, underscore or dollar sign.
     */
    private val ENTITY_LINK_REGEX = Regex("@@([a-zA-Z_\$][a-zA-Z\\d-_\$]*)")
    const val COMMON_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
    const val COMMON_DOCTYPE = "<!DOCTYPE topic SYSTEM \"https://resources.jetbrains.com/stardust/html-entities.dtd\">"
    val COMMON_TOPIC_ATTRIBUTES = mapOf(
        "xsi:noNamespaceSchemaLocation" to "https://resources.jetbrains.com/stardust/topic.v2.xsd",
        "xmlns:xsi" to "http://www.w3.org/2001/XMLSchema-instance"
    )
    const val API_PREFIX = "/api"
  }

  val String.plural: String
    get() = when {
      // For example, "Status" becomes "Statuses".
      endsWith("s") -> this + "es"
      // For example, "Activity" becomes "Activities".
      endsWith("y") -> this.removeSuffix("y") + "ies"
      else -> this + "s"
    }

  fun String.withProcessedEntityLinks(): String = replace(ENTITY_LINK_REGEX, "<a href=\"$1.xml\">$1</a>")

  /**
   * The split is zero-width, so "issueLink" yields "issue" and "Link".
   */
  fun String.getWords(): List<String> = split(CAMEL_REGEX)
}
