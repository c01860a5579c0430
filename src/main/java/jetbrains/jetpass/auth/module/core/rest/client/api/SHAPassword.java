/*
 * Password view with an SHA-style hash and an optional salt.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

import org.jetbrains.annotations.Nullable;

public interface SHAPassword extends Password {

    String getHashedValue();

    @Nullable
    String getSalt();
}
