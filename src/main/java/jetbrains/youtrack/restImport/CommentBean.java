/*
 * Carries one issue comment in both directions. The Entity constructor copies an existing
 * comment's values out for XML or JSON output. The no-argument constructor and the XML attributes
 * receive a comment from input. check then turns the author login and group name into entities,
 * reports problems to an ItemReport and returns the bean as an IssueCommentStub. Entity-valued
 * fields are ignored by JSON and have no XML attribute, so only logins, names and plain values are
 * serialized.
 */
package jetbrains.youtrack.restImport;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jetbrains.teamsys.dnq.association.AssociationSemantics;
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics;
import com.jetbrains.teamsys.dnq.database.EntityOperations;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils;
import jetbrains.youtrack.admin.IssueCommentStub;
import jetbrains.youtrack.core.persistent.user.XdUser;
import jetbrains.youtrack.core.persistent.user.XdUserGroup;

@XmlRootElement(name = "comment")
public class CommentBean implements IssueCommentStub {
  public CommentBean() {
  }

  /**
   * Both the author entity and its login are taken, so output shows the login and the entity stays
   * available to getAuthor.
   */
  public CommentBean(Entity comment) {
    author = AssociationSemantics.getToOne(comment, "author");
    // The literal "<no user>" is passed as the default when no login is read.
    authorLogin = (String) PrimitiveAssociationSemantics.get(AssociationSemantics.getToOne(comment, "author"), "login", String.class, "<no user>");
    text = PrimitiveAssociationSemantics.getBlobAsString(comment, "text");
    // The markdown flag and both timestamps stay null when the comment does not store them.
    markdown = (Boolean) PrimitiveAssociationSemantics.get(comment, "usesMarkdown", Boolean.class, null);
    created = (Long) PrimitiveAssociationSemantics.get(comment, "created", null);
    updated = (Long) PrimitiveAssociationSemantics.get(comment, "updated", null);
    // Only the first permittedGroup link is used. The name defaults to an empty string, and both
    // fields stay null when there is no group.
    Entity group = comment.getLinks("permittedGroup").getFirst();
    if (!EntityOperations.equals(group, null)) {
      permittedGroupName = (String) PrimitiveAssociationSemantics.get(group, "name", String.class, "");
      permittedGroup = group;
    }
  }

  @XmlAttribute(name = "author")
  private String authorLogin;

  @JsonIgnore
  private Entity author;

  @Override
  public Entity getAuthor() {
    return author;
  }

  @XmlAttribute
  private String text;

  @JsonIgnore
  private Entity permittedGroup;

  @Override
  public Entity getPermittedGroup() {
    return permittedGroup;
  }

  @Override
  public String getText() {
    return text;
  }

  @XmlAttribute
  private Boolean markdown;

  @Override
  public Boolean isMarkdown() {
    return markdown;
  }

  @XmlAttribute
  private Long created;

  @Override
  public Long getCreated() {
    return created;
  }

  @XmlAttribute
  private Long updated;

  @Override
  public Long getUpdated() {
    return updated;
  }

  @XmlAttribute(name = "permittedGroup")
  private String permittedGroupName;

  /**
   * The author is resolved like in AttachmentBean, but an unknown author is reported here instead
   * of being replaced by the root user. Text and created are required, while updated and markdown
   * are not checked.
   */
  public IssueCommentStub check(ItemReport itemReport) {
    XdUser u;
    if (LoginUtils.isValidLogin(authorLogin)) {
      u = XdUser.Companion.findUser(authorLogin);
    } else {
      u = XdUser.Companion.findUser(LoginUtils.fix(authorLogin));
    }
    // The author is overwritten on every call, so any entity set by the Entity constructor is
    // replaced by the login lookup.
    author = (u == null ? null : u.getEntity());
    if (EntityOperations.equals(author, null)) {
      itemReport.unknownValue("comment.author", authorLogin);
    }
    if (isEmpty(text)) {
      itemReport.requireField("comment.text");
    }
    if (created == null) {
      itemReport.requireField("comment.created");
    }
    // The group is checked only when a name was given. An unknown name is reported as an unknown
    // field, not an unknown value. The all-users group resolves but leaves permittedGroup
    // unchanged.
    if (permittedGroupName != null) {
      XdUserGroup foundGroup = XdUserGroup.Companion.find(permittedGroupName);
      Entity group = (foundGroup == null ? null : foundGroup.getEntity());
      if (EntityOperations.equals(group, null)) {
        itemReport.unknownField("comment.permittedGroupName");
      } else if (!(Boolean) PrimitiveAssociationSemantics.get(group, "allUsersGroup", Boolean.class, null)) {
        // the all-users group means no restriction
        permittedGroup = group;
      }
    }
    // The bean is returned even when problems were reported; callers learn of them only through
    // itemReport.
    return this;
  }

  public static boolean isEmpty(String str) {
    return str == null || str.length() == 0;
  }
}
