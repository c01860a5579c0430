/*
 * Checks one imported link, given as a Link or a LinkOld, by resolving its type name and both
 * issue ids to entities and recording problems in an ItemReport. parse must run first, because it
 * creates the report and sets the entity fields that equals, hashCode and the IssueLinkStub
 * getters read. One alreadyProcessed set shared across beans lets repeated links be reported as
 * not unique.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import java.util.Set;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.youtrack.admin.IssueLinkStub;
import jetbrains.youtrack.core.persistent.issue.XdIssue;
import jetbrains.youtrack.persistent.XdIssueLinkPrototype;
import jetbrains.youtrack.rest.OldImportUtil;

public class LinkBean implements IssueLinkStub {
  private Entity linkPrototype;
  private Entity source;
  private Entity target;
  private ItemReport itemReport;
  private Link link;
  private LinkOld oldLink;

  public LinkBean(Link link) {
    this.link = link;
  }

  public LinkBean(LinkOld link) {
    this.oldLink = link;
  }

  /**
   * Returns null and records a required-field error when the name is null or empty. It records an
   * unknown-value error when no prototype has that name or the prototype has no entity.
   */
  private Entity getLinkPrototype(String fieldName, String typeName) {
    Entity linkPrototype = null;
    if (typeName == null || typeName.length() == 0) {
      itemReport.requireField(fieldName);
    } else {
      XdIssueLinkPrototype xdPrototype = XdIssueLinkPrototype.Companion.find(typeName);
      if (xdPrototype == null) {
        itemReport.unknownValue("typeName", typeName);
      } else {
        linkPrototype = xdPrototype.getEntity();
        if (EntityOperations.equals(linkPrototype, null)) {
          itemReport.unknownValue("typeName", typeName);
        }
      }
    }
    return linkPrototype;
  }

  /**
   * Follows the same rules for an issue id: an empty id gives a required-field error, an id
   * OldImportUtil cannot resolve gives an unknown-value error, and both cases return null.
   */
  private Entity getIssue(final String fieldName, String issueId) {
    Entity result = null;
    if (issueId == null || issueId.length() == 0) {
      itemReport.requireField(fieldName);
    } else {
      result = OldImportUtil.getIssueFromId(issueId);
      if (EntityOperations.equals(result, null)) {
        itemReport.unknownValue(fieldName, issueId);
      }
    }
    return result;
  }


  public void parse(Set<LinkBean> alreadyProcessed) {
    itemReport = new ItemReport();
    if (link != null) {
      linkPrototype = getLinkPrototype("typeName", link.getTypeName());
      source = getIssue("source", link.getSource());
      target = getIssue("target", link.getTarget());
    } else {
      linkPrototype = getLinkPrototype("typeName", oldLink.getTypeName());
      source = getIssue("source", oldLink.getSource());
      target = getIssue("target", oldLink.getTarget());
    }
    // Set membership uses equals and hashCode over the fields resolved just above, so they must be
    // set before this check. A duplicate is reported only when both issues were found; otherwise
    // the bean joins the set.
    if (SetSequence.fromSet(alreadyProcessed).contains(this) && source != null && target != null) {
      itemReport.notUnique("[linkType, source, target]", "[" + (String) PrimitiveAssociationSemantics.get(linkPrototype, "name", String.class, null) + ", " + getId(source) + ", " + getId(target) + "]");
    } else {
      SetSequence.fromSet(alreadyProcessed).addElement(this);
    }
  }

  private String getId(Entity issue) {
    return (issue == null ? "Not Found" : XdIssue.Companion.naturalWrap(issue).getIdReadable());
  }

  public boolean equals(Object object) {
    if (object instanceof LinkBean) {
      LinkBean that = (LinkBean) object;
      if (EntityOperations.equals(this.linkPrototype, that.linkPrototype)) {
        if (EntityOperations.equals(this.source, that.source) && EntityOperations.equals(this.target, that.target)) {
          return true;
        }
        // For an undirected link type, a link with its source and target swapped counts as the
        // same link.
        if (this.linkPrototype != null && !(Boolean) PrimitiveAssociationSemantics.get(this.linkPrototype, "directed", Boolean.class, null) && EntityOperations.equals(
          this.target,
          that.source
        ) && EntityOperations.equals(this.source, that.target)) {
          return true;
        }
      }
    }
    return false;
  }

  public int hashCode() {
    int typeHashCode = EntityOperations.equals(this.linkPrototype, null) ? 0 : this.linkPrototype.hashCode();
    int sourceHashCode = EntityOperations.equals(this.source, null) ? 0 : this.source.hashCode();
    int targetHashCode = EntityOperations.equals(this.target, null) ? 0 : this.target.hashCode();
    // The sum does not depend on which issue is source and which is target, so it agrees with
    // equals for swapped undirected links: hashes 3, 5 and 7 give 15 in either order.
    return typeHashCode + sourceHashCode + targetHashCode;
  }

  @Override
  public Entity getLinkPrototype() {
    return linkPrototype;
  }

  @Override
  public Entity getSource() {
    return source;
  }

  @Override
  public Entity getTarget() {
    return target;
  }

  public ItemReport getItemReport() {
    return itemReport;
  }
}
