/*
 * Password view carrying an MD5-style hash and its salt.
 */
package jetbrains.jetpass.auth.module.core.rest.client.api;

public interface MD5Password extends Password {

    String getHashedValue();

    String getSalt();

}
