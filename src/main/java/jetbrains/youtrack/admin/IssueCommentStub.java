/*
 * Read-only data for one imported issue comment: author, visibility group, text, markdown flag and
 * timestamps.
 */
package jetbrains.youtrack.admin;

import jetbrains.exodus.entitystore.Entity;

public interface IssueCommentStub {
  Entity getAuthor();

  Entity getPermittedGroup();

  String getText();

  Boolean isMarkdown();

  Long getCreated();

  Long getUpdated();
}
