/*
 * Declares mutable, by-name data access for profile attribute prototypes.
 */
package jetbrains.jetpass.dao.api.settings;

import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;
import jetbrains.jetpass.sequence.Sequence;

import org.jetbrains.annotations.NotNull;

/**
 * @see jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
 */
public interface ProfileAttributePrototypeDAO extends MutableDAO<ProfileAttributePrototype>, NamedDAO<ProfileAttributePrototype> {
  /**
   * Overridden only to mark the returned Sequence as non-null.
   */
  @Override
  @NotNull
  Sequence<ProfileAttributePrototype> getAllItems();
}
