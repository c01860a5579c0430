/*
 * Keeps each agreement attribute in a field that its setter replaces and its getter returns
 * unchanged, with no defaults, no validation and no link between the fields.
 */
package jetbrains.jetpass.pojo.api.settings;

import java.util.Calendar;
import jetbrains.jetpass.api.settings.EndUserAgreement;

/**
 * Plain holder for the end user agreement; unset fields read back as null.
 */
public class EndUserAgreementImpl implements EndUserAgreement {
  private Boolean myEnabled;
  private String myText;
  /**
   * Versions are Integer wrappers; unboxing a null major version into an int throws
   * NullPointerException.
   */
  private Integer myMajorVersion;
  private Integer myMinorVersion;
  private Calendar myUpdateTime;
  /**
   * Kept apart from enabled; nothing here makes one depend on the other.
   */
  private Boolean myRequiredForREST;


  /**
   * Returns a Boolean, so code that writes if (isEnabled()) throws when the flag was never set.
   */
  @Override
  public Boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(Boolean value) {
    myEnabled = value;
  }

  @Override
  public String getText() {
    return myText;
  }

  public void setText(String value) {
    myText = value;
  }

  @Override
  public Integer getMajorVersion() {
    return myMajorVersion;
  }

  public void setMajorVersion(Integer value) {
    myMajorVersion = value;
  }

  @Override
  public Integer getMinorVersion() {
    return myMinorVersion;
  }

  public void setMinorVersion(Integer value) {
    myMinorVersion = value;
  }

  @Override
  public Calendar getUpdateTime() {
    return myUpdateTime;
  }

  public void setUpdateTime(Calendar value) {
    myUpdateTime = value;
  }

  @Override
  public Boolean isRequiredForREST() {
    return myRequiredForREST;
  }

  public void setRequiredForREST(Boolean value) {
    myRequiredForREST = value;
  }
}
