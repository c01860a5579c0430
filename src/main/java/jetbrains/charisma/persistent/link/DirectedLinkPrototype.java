package jetbrains.charisma.persistent.link;

import jetbrains.youtrack.persistent.XdIssueLinkPrototype;

/**
 * One end of a link type: the type and whether the end is its outward (source to target) one.
 */
public class DirectedLinkPrototype {
  private final XdIssueLinkPrototype prototype;
  private final boolean outward;

  public DirectedLinkPrototype(XdIssueLinkPrototype prototype, boolean outward) {
    this.prototype = prototype;
    this.outward = outward;
  }

  public XdIssueLinkPrototype getPrototype() {
    return prototype;
  }

  public boolean getOutward() {
    return outward;
  }
}
