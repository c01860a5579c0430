/*
 * Mutable bean that implements IssueStub. Every getter returns exactly what its setter last
 * stored, and there is no validation or conversion. Fields that are never set read as null, except
 * the primitive votes and numberInProject, which read as 0. Collections and the custom field map
 * are kept as the references passed in. Later changes to them by the caller therefore show through
 * the getters.
 */
package jetbrains.youtrack.admin;

import java.util.Map;

import jetbrains.exodus.entitystore.Entity;

public class IssueStubImpl implements IssueStub {
  public IssueStubImpl() {
  }

  /**
   * The map reference is stored as given, so the caller's later edits to it are visible here.
   */
  private Map<Entity, Iterable<Object>> customFields;

  @Override
  public Map<Entity, Iterable<Object>> getCustomFields() {
    return customFields;
  }

  public void setCustomFields(Map<Entity, Iterable<Object>> value) {
    this.customFields = value;
  }

  private Iterable<IssueCommentStub> comments;

  @Override
  public Iterable<IssueCommentStub> getComments() {
    return comments;
  }

  public void setComments(Iterable<IssueCommentStub> value) {
    this.comments = value;
  }

  private Entity permittedGroup;

  public Entity getPermittedGroup() {
    return permittedGroup;
  }

  public void setPermittedGroup(Entity value) {
    this.permittedGroup = value;
  }

  /**
   * Vote count held separately from voters: neither is derived from the other, so a caller must
   * keep them consistent.
   */
  private int votes;

  public int getVotes() {
    return votes;
  }

  public void setVotes(int value) {
    this.votes = value;
  }

  private Iterable<Entity> voters;

  public Iterable<Entity> getVoters() {
    return voters;
  }

  public void setVoters(Iterable<Entity> value) {
    this.voters = value;
  }

  private Iterable<Entity> watchers;

  public Iterable<Entity> getWatchers() {
    return watchers;
  }

  public void setWatchers(Iterable<Entity> value) {
    this.watchers = value;
  }

  private Entity reporter;

  public Entity getReporter() {
    return reporter;
  }

  public void setReporter(Entity value) {
    this.reporter = value;
  }

  /**
   * setResovled is the only setter that fills this field, which getResolved returns.
   */
  private Long resolved;

  public Long getResolved() {
    return resolved;
  }

  /**
   * Stores the resolved timestamp returned by getResolved.
   */
  public void setResovled(Long value) {
    this.resolved = value;
  }

  private Entity updater;

  public Entity getUpdater() {
    return updater;
  }

  public void setUpdater(Entity value) {
    this.updater = value;
  }

  private Long updated;

  public Long getUpdated() {
    return updated;
  }

  public void setUpdated(Long value) {
    this.updated = value;
  }

  private Long created;

  public Long getCreated() {
    return created;
  }

  public void setCreated(Long value) {
    this.created = value;
  }

  private String description;

  public String getDescription() {
    return description;
  }

  public void setDescription(String value) {
    this.description = value;
  }

  /**
   * A Boolean, so null means "not given" and is distinct from false.
   */
  private Boolean markdown;

  public Boolean isMarkdown() {
    return markdown;
  }

  public void setMarkdown(Boolean markdown) {
    this.markdown = markdown;
  }

  private String summary;

  public String getSummary() {
    return summary;
  }

  public void setSummary(String value) {
    this.summary = value;
  }

  /**
   * Primitive long, so an unset number reads as 0 rather than null.
   */
  private long numberInProject;

  public long getNumberInProject() {
    return numberInProject;
  }

  public void setNumberInProject(long value) {
    this.numberInProject = value;
  }
}
