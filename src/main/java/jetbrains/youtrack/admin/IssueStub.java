/*
 * Read-only data for one imported issue: project number, texts, timestamps, people, votes,
 * visibility group, comments and custom field values.
 */
package jetbrains.youtrack.admin;

import java.util.Map;

import jetbrains.exodus.entitystore.Entity;

public interface IssueStub {
  long getNumberInProject();

  String getSummary();

  String getDescription();

  Boolean isMarkdown();

  Long getCreated();

  Long getUpdated();

  Entity getUpdater();

  Long getResolved();

  Entity getReporter();

  Iterable<Entity> getVoters();

  int getVotes();

  Iterable<Entity> getWatchers();

  Entity getPermittedGroup();

  Iterable<IssueCommentStub> getComments();

  /**
   * Each custom field entity maps to its values, so a single field can carry several values.
   */
  Map<Entity, Iterable<Object>> getCustomFields();
}
