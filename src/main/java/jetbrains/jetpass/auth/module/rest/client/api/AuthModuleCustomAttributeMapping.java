/*
 * Read-only view pairing a mapping string with a profile attribute prototype.
 */
package jetbrains.jetpass.auth.module.rest.client.api;

import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype;

public interface AuthModuleCustomAttributeMapping {
    String getMapping();

    ProfileAttributePrototype getAttributePrototype();
}
