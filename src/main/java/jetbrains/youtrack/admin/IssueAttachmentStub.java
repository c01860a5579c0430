/*
 * Read-only view of one attachment to import: target issue, uploaded file, author, optional
 * visibility group and creation time.
 */
package jetbrains.youtrack.admin;

import jetbrains.exodus.entitystore.Entity;

import org.apache.commons.fileupload.disk.DiskFileItem;

public interface IssueAttachmentStub {
  Entity getIssue();

  DiskFileItem getFile();

  Entity getAuthor();

  Entity getPermittedGroup();

  Long getCreated();
}
