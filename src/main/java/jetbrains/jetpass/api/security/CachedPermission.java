package jetbrains.jetpass.api.security;

/**
 * A permission as the permission cache grants it to an authority holder: the projects it holds in
 * and whether it holds in the global project.
 */
public interface CachedPermission {
    Permission getPermission();

    Iterable<? extends Project> getProjects();

    Boolean isGlobal();
}
