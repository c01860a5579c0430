/*
 * Describes a locale by name, label, language, region and a community flag, serialized through its
 * annotated fields. It can be built empty, from a name alone, or from another Locale, and wrap
 * returns an existing LocaleJSON as it is instead of copying it.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.settings.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "locale")
@XmlAccessorType(XmlAccessType.FIELD)
public class LocaleJSON implements Locale {
  @SuppressWarnings("UnusedDeclaration")
  public LocaleJSON() {
  }

  /**
   * Sets only the name, so label, language, region and community stay null.
   */
  public LocaleJSON(@Nullable final String name) {
    setName(name);
  }

  /**
   * Copies the name, language, region and community flag from the source; the label is not read
   * and stays null until setLabel is called.
   */
  public LocaleJSON(@NotNull final Locale that) {
    setName(that.getName());
    setLanguage(that.getLanguage());
    setRegion(that.getRegion());
    setCommunity(that.isCommunity());
  }

  @XmlElement(name = "name")
  private String name;
  @XmlElement(name = "label")
  private String label;
  @XmlElement(name = "language")
  private String language;
  @XmlElement(name = "region")
  private String region;
  @XmlElement(name = "community")
  private Boolean community;

  @Nullable
  public String getName() {
    return name;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setName(@Nullable final String name) {
    this.name = name;
  }

  @Nullable
  public String getLabel() {
    return label;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setLabel(final String label) {
    this.label = label;
  }

  @Nullable
  public String getLanguage() {
    return language;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setLanguage(@Nullable final String language) {
    this.language = language;
  }

  @Nullable
  public String getRegion() {
    return region;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setRegion(@Nullable final String region) {
    this.region = region;
  }

  /**
   * Returns the boxed flag, so null means the flag was never set, which is distinct from false.
   */
  @Nullable
  public Boolean isCommunity() {
    return community;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setCommunity(final Boolean community) {
    this.community = community;
  }


  @NotNull

  public static LocaleJSON wrap(@NotNull final Locale that) {
    // Gives back the same instance for a LocaleJSON, so changes made through the result show up on
    // the argument.
    if (that instanceof LocaleJSON) return (LocaleJSON) that;
    return new LocaleJSON(that);
  }
}
