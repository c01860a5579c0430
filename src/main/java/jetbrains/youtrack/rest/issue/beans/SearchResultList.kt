/*
 * Groups several SearchResult beans under a single "searchResults" root, each written as a
 * "searchResult" child element.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "searchResults")
@XmlType(name = "SearchResultList")
@XmlAccessorType(XmlAccessType.FIELD)
class SearchResultList() {
  constructor(results: Iterable<SearchResult>) : this() {
    // toList builds a new list, so a lazy iterable is walked once here and not again during
    // marshalling.
    this.searchResult = results.toList()
  }

  @field:XmlElement(name = "searchResult")
  lateinit var searchResult: List<SearchResult>
}
