/*
 * Password view that carries the raw value itself.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

public interface PlainPassword extends Password {

    String getValue();

}
