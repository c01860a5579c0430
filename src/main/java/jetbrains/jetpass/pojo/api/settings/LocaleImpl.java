/*
 * Locale description with a name, label, language, region and community flag; the name-taking
 * constructor derives language and region from the name, while label and community stay null.
 */
package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.Locale;

public class LocaleImpl implements Locale {
  private String myName;
  private String myLabel;
  private String myLanguage;
  private String myRegion;
  private Boolean myCommunity;

  public LocaleImpl() {
  }

  /**
   * Splits on underscore or hyphen: "en_US" gives language "en" and region "US", and "de" sets
   * only the language. Any parts after the second are dropped. A null name throws
   * NullPointerException at split, after setName has already run.
   */
  public LocaleImpl(String name) {
    setName(name);
    String[] langWithRegion = name.split("[_-]");
    setLanguage(langWithRegion[0]);
    if (langWithRegion.length > 1) {
      setRegion(langWithRegion[1]);
    }
  }

  @Override
  public String getName() {
    return myName;
  }

  public void setName(String value) {
    myName = value;
  }


  @Override
  public String getLanguage() {
    return myLanguage;
  }

  public void setLanguage(String value) {
    myLanguage = value;
  }


  @Override
  public String getRegion() {
    return myRegion;
  }

  public void setRegion(String value) {
    myRegion = value;
  }


  @Override
  public Boolean isCommunity() {
    return myCommunity;
  }

  public void setCommunity(Boolean community) {
    myCommunity = community;
  }

  @Override
  public String getLabel() {
    return myLabel;
  }

  public void setLabel(final String myLabel) {
    this.myLabel = myLabel;
  }
}
