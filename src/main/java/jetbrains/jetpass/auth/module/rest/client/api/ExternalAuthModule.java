/*
 * Read-only settings of a user-creating auth module backed by an external server: address,
 * timeouts, group and attribute mappings.
 */
package jetbrains.jetpass.auth.module.rest.client.api;

import jetbrains.jetpass.api.authority.module.UserCreationAuthModule;

public interface ExternalAuthModule extends UserCreationAuthModule {
    String getServerUrl();

    Integer getConnectionTimeout();

    Integer getReadTimeout();

    Iterable<? extends AuthModuleGroupMapping> getGroupMappings();

    Iterable<? extends AuthModuleCustomAttributeMapping> getAttributeMappings();
}
