/*
 * Pairs a search string with the issues it matched, marshalled under "searchResult" with the
 * issues wrapped in an "issues" element, one "issue" child each.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlElementWrapper
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "searchResult")
@XmlType(name = "SearchResult")
@XmlAccessorType(XmlAccessType.FIELD)
class SearchResult() {
  /**
   * Reads the whole query eagerly into memory. Each Issue gets the wikify flag, false as its third
   * argument, and shouldIncludeField to choose its fields by name.
   */
  constructor(search: String,
              issues: XdQuery<XdIssue>,
              wikifyDescription: Boolean,
              shouldIncludeField: (String) -> Boolean) : this() {
    this.search = search
    this.issue = issues.asIterable().map { Issue(it, wikifyDescription, false, shouldIncludeField) }
  }

  @field:XmlElement(name = "search")
  lateinit var search: String

  @field:XmlElementWrapper(name = "issues")
  @field:XmlElement(name = "issue")
  lateinit var issue: List<Issue>
}
