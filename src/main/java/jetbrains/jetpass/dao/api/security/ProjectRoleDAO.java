package jetbrains.jetpass.dao.api.security;

import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.dao.api.ObservableDAO;

/**
 * @see jetbrains.jetpass.api.security.ProjectRole
 */
public interface ProjectRoleDAO extends ObservableDAO<ProjectRole> {
}
