/*
 * Read view of a password carried as a bcrypt hashed value.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

public interface BCryptPassword extends Password {

    String getHashedValue();

}
