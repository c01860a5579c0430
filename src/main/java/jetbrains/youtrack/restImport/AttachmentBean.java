/*
 * Builds an attachment import record from raw request values. parse turns the issue id, author
 * login and group name into entities. Every missing or unknown value is recorded in the bean's
 * ItemReport instead of thrown. Values that fail to resolve are left null. Afterwards the getters
 * serve the bean as the IssueAttachmentStub that ImportUtil.importAttachment consumes.
 */
package jetbrains.youtrack.restImport;

import com.jetbrains.teamsys.dnq.database.EntityOperations;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils;
import jetbrains.youtrack.admin.IssueAttachmentStub;
import jetbrains.youtrack.core.persistent.user.XdUser;
import jetbrains.youtrack.core.persistent.user.XdUserGroup;
import jetbrains.youtrack.rest.OldImportUtil;

import org.apache.commons.fileupload.disk.DiskFileItem;

public class AttachmentBean implements IssueAttachmentStub {
  public AttachmentBean() {
  }

  private Long created;

  @Override
  public Long getCreated() {
    return created;
  }

  private Entity permittedGroup;

  @Override
  public Entity getPermittedGroup() {
    return permittedGroup;
  }

  private Entity author;

  @Override
  public Entity getAuthor() {
    return author;
  }

  private DiskFileItem file;

  @Override
  public DiskFileItem getFile() {
    return file;
  }

  private Entity issue;

  @Override
  public Entity getIssue() {
    return issue;
  }

  /**
   * One report per bean; it collects every problem found by parse.
   */
  private ItemReport itemReport = new ItemReport();

  public ItemReport getItemReport() {
    return itemReport;
  }

  /**
   * Each input is checked on its own, so one call can record several problems, for example a
   * missing issue and a missing file together.
   */
  public void parse(String issue, String authorLogin, String group, Long created, DiskFileItem file) {
    if (isEmpty(issue)) {
      itemReport.requireField("issue");
    } else {
      this.issue = OldImportUtil.getIssueFromId(issue);
      if (EntityOperations.equals(this.issue, null)) {
        itemReport.unknownValue("issue", issue);
      }
    }
    if (isEmpty(authorLogin)) {
      itemReport.requireField("authorLogin");
    } else {
      XdUser user;
      // A valid login is looked up as given; any other login is passed through LoginUtils.fix
      // first.
      if (LoginUtils.isValidLogin(authorLogin)) {
        user = XdUser.Companion.findUser(authorLogin);
      } else {
        user = XdUser.Companion.findUser(LoginUtils.fix(authorLogin));
      }
      // unknown authors fall back to the root user
      if (user == null) {
        this.author = XdUser.Companion.findRoot().getEntity();
      } else {
        this.author = user.getEntity();
      }
    }
    // The group is optional. Null or empty leaves permittedGroup null with no report. An unknown
    // name is reported and also leaves it null.
    if (group != null && group.length() > 0) {
      XdUserGroup g = XdUserGroup.Companion.find(group);
      this.permittedGroup = (g == null ? null : g.getEntity());
      if (g == null) {
        itemReport.unknownValue("group", group);
      }
    }
    this.created = created;
    // A missing creation time defaults to the current time in milliseconds, so it is never
    // reported as required.
    if (created == null) {
      this.created = System.currentTimeMillis();
    }
    this.file = file;
    // The file and a non-empty file name are both required. importAttachment finds duplicates by
    // that name.
    if (file == null) {
      itemReport.requireField("MIME attachment");
    } else if (isEmpty(file.getName())) {
      itemReport.requireField("MIME attachment.filename");
    }
  }

  public static boolean isEmpty(String value) {
    return value == null || value.length() == 0;
  }
}
