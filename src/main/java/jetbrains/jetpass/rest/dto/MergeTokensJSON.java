/*
 * Holds a user id, two string lists and a boolean flag as a plain object serialized through its
 * fields. It implements no API interface and has no copy constructor, wrap helper or equals, so
 * instances compare by reference through Object.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "mergeTokens")
@XmlAccessorType(XmlAccessType.FIELD)
public class MergeTokensJSON {
  @SuppressWarnings("UnusedDeclaration")
  public MergeTokensJSON() {
  }

  @XmlElement(name = "userId")
  private String userId;
  /**
   * Both lists are stored through JsonUtils.iterableToList in their setters, and the getters
   * return those same lists.
   */
  @XmlElement(name = "foundUsers")
  private List<String> foundUsers;
  @XmlElement(name = "noUserAttempts")
  private List<String> noUserAttempts;
  /**
   * Boxed so that a missing value stays null and is not read as false.
   */
  @XmlElement(name = "createHubDetails")
  private Boolean createHubDetails;

  @Nullable
  public String getUserId() {
    return userId;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setUserId(@Nullable final String userId) {
    this.userId = userId;
  }

  @Nullable
  public Iterable<String> getFoundUsers() {
    return foundUsers;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setFoundUsers(@Nullable final Iterable<String> foundUsers) {
    this.foundUsers = JsonUtils.iterableToList(foundUsers);
  }

  @Nullable
  public Iterable<String> getNoUserAttempts() {
    return noUserAttempts;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setNoUserAttempts(@Nullable final Iterable<String> noUserAttempts) {
    this.noUserAttempts = JsonUtils.iterableToList(noUserAttempts);
  }

  @Nullable
  public Boolean isCreateHubDetails() {
    return createHubDetails;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setCreateHubDetails(@Nullable final Boolean createHubDetails) {
    this.createHubDetails = createHubDetails;
  }
}
