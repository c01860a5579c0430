/*
 * Root list that holds links in two element forms, issueLink and link. The LinkSourceTarget
 * constructor turns each value into a Link for issueLink. link is set to a new empty list, so a
 * list built this way writes only issueLink elements.
 */
package jetbrains.youtrack.restImport;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.charisma.persistent.link.LinkSourceTarget;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;

@XmlRootElement(name = "list")
@XmlType(name = "LinksList")
public class LinksList {
  @XmlElement(name = "issueLink")
  private List<Link> issueLink;
  @XmlElement(name = "link")
  private List<LinkOld> link;

  public LinksList() {
  }

  public LinksList(Iterable<LinkSourceTarget> links) {
    this.issueLink = ListSequence.fromListWithValues(new ArrayList<Link>(), evalIssueLink(links));
    this.link = ListSequence.fromListWithValues(new ArrayList<LinkOld>(), evalLink(links));
  }

  public List<Link> getIssueLink() {
    return issueLink;
  }

  public List<LinkOld> getLink() {
    return link;
  }

  private List<Link> evalIssueLink(Iterable<LinkSourceTarget> links) {
    return ListSequence.fromListWithValues(new ArrayList<Link>(), Sequence.fromIterable(links).select(new ISelector<LinkSourceTarget, Link>() {
      public Link select(LinkSourceTarget it) {
        return new Link(it);
      }
    }));
  }

  /**
   * Ignores its argument and returns an empty list with capacity zero.
   */
  private List<LinkOld> evalLink(Iterable<LinkSourceTarget> links) {
    return ListSequence.fromList(new ArrayList<LinkOld>(0));
  }
}
