/*
 * Holds an issue link as three XML attributes of an issueLink element: the link type name and the
 * readable ids of the source and target issues. The LinkSourceTarget constructor fills the fields
 * through the eval helpers. The empty constructor serves unmarshalling, after which LinkBean reads
 * the getters.
 */
package jetbrains.youtrack.restImport;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.charisma.persistent.link.LinkSourceTarget;

@XmlRootElement(name = "issueLink")
@XmlType(name = "Link")
public class Link {
  @XmlAttribute(name = "typeName")
  private String typeName;
  @XmlAttribute(name = "source")
  private String source;
  @XmlAttribute(name = "target")
  private String target;

  public Link() {
  }

  public Link(LinkSourceTarget issueLink) {
    this.typeName = evalTypeName(issueLink);
    this.source = evalSource(issueLink);
    this.target = evalTarget(issueLink);
  }

  public String getTypeName() {
    return typeName;
  }

  public String getSource() {
    return source;
  }

  public String getTarget() {
    return target;
  }

  private String evalTypeName(LinkSourceTarget issueLink) {
    // The type name comes from the link's prototype, not from the link itself.
    return issueLink.getPrototype().getName();
  }

  private String evalSource(LinkSourceTarget issueLink) {
    return issueLink.getSource().getIdReadable();
  }

  private String evalTarget(LinkSourceTarget issueLink) {
    return issueLink.getTarget().getIdReadable();
  }
}
