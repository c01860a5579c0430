/*
 * Token data given as plain strings: id, client, user and scope entries.
 */
package jetbrains.jetpass.api.authority.auth;

public interface TokenInfo {
    String getId();

    String getClient();

    String getUser();

    Iterable<String> getScope();
}
