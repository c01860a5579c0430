/*
 * A project role listed together with its sources.
 */
package jetbrains.jetpass.api.security.access;

import jetbrains.jetpass.api.security.ProjectRole;

public interface SourcedProjectRole extends ProjectRole {
    Iterable<? extends RoleSource> getSources();
}
