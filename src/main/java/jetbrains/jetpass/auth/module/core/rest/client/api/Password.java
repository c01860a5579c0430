/*
 * Common password view; every variant exposes an old value.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

public interface Password {


    String getOldValue();

}
