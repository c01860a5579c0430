/*
 * Holds a link in the element form named link, with the same three attributes as Link. The fields
 * come from a persistent Link: its name and the readable ids of the issues returned by getFrom and
 * getTarget. LinkBean accepts this form as well as Link and reads the same getters.
 */
package jetbrains.youtrack.restImport;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "link")
@XmlType(name = "LinkOld")
public class LinkOld {
  @XmlAttribute(name = "typeName")
  private String typeName;
  @XmlAttribute(name = "source")
  private String source;
  @XmlAttribute(name = "target")
  private String target;

  public LinkOld() {
  }

  /**
   * The name is fully qualified because this package has its own Link class.
   */
  public LinkOld(jetbrains.charisma.persistent.link.Link link) {
    this.typeName = evalTypeName(link);
    this.source = evalSource(link);
    this.target = evalTarget(link);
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

  private String evalTypeName(jetbrains.charisma.persistent.link.Link link) {
    return link.getName();
  }

  private String evalSource(jetbrains.charisma.persistent.link.Link link) {
    return link.getFrom().getIdReadable();
  }

  private String evalTarget(jetbrains.charisma.persistent.link.Link link) {
    return link.getTarget().getIdReadable();
  }
}
