/*
 * One issue link to import: the link prototype plus its source and target issues.
 */
package jetbrains.youtrack.admin;

import jetbrains.exodus.entitystore.Entity;

public interface IssueLinkStub {
  Entity getLinkPrototype();

  Entity getSource();

  Entity getTarget();
}
