/*
 * A locale with its name, label, language, region and community flag.
 */
package jetbrains.jetpass.api.settings;

public interface Locale {
    String getName();
    String getLabel();
    String getLanguage();
    String getRegion();
    Boolean isCommunity();
}
