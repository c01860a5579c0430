package jetbrains.jetpass.dao.api.settings;

import jetbrains.jetpass.api.settings.Migration;
import jetbrains.jetpass.dao.api.MutableDAO;

/**
 * @see jetbrains.jetpass.api.settings.Migration
 */
public interface MigrationDAO extends MutableDAO<Migration> {
}
