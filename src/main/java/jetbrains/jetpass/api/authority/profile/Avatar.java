/*
 * An avatar with a page URL and a picture URL.
 */
package jetbrains.jetpass.api.authority.profile;

public interface Avatar {
    String getUrl();
    String getPictureUrl();
}
