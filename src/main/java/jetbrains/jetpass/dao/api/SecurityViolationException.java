/*
 * Represents an action refused for permission or guest-account reasons, and every constructor sets
 * INFO severity after calling super. The four constructors combine a code and message with an
 * optional cause and an optional parameter map. The static factories fix the code and message for
 * each refused action, and where the message names a user, project, organization or entity they
 * also fill the parameter map. Factories only build the exception; throwing it is up to the
 * caller.
 */
package jetbrains.jetpass.dao.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for security violations
 */
public class SecurityViolationException extends DataAccessException {
  /**
   * Order is super, then the caller's map as parameters, then INFO severity.
   */
  public SecurityViolationException(String code, String message, Map<String, String> params) {
    super(code, message);
    setParameters(params);
    setSeverity(Severity.INFO);
  }

  public SecurityViolationException(String code, String message) {
    super(code, message);
    setSeverity(Severity.INFO);
  }

  public SecurityViolationException(String code, String message, Throwable cause) {
    super(code, message, cause);
    setSeverity(Severity.INFO);
  }

  /**
   * Hands params to the superclass constructor instead of calling setParameters, unlike the
   * three-argument map form.
   */
  public SecurityViolationException(String code, String message, Throwable cause, Map<String, String> params) {
    super(code, message, cause, params);
    setSeverity(Severity.INFO);
  }

  /**
   * Factories without arguments, like this one, set only a code and a fixed message, with no
   * parameter map.
   */
  @NotNull
  public static SecurityViolationException cantBanSelf() {
    return new SecurityViolationException(
        "restricted-guest-ban",
        "User can't change his own ban status"
    );
  }

  @NotNull
  public static SecurityViolationException cantUpdateGuest() {
    return new SecurityViolationException(
        "restricted-guest-update",
        "Guest is not updatable"
    );
  }


  /**
   * Adding and removing a favorite project for a guest are refused by separate factories with
   * separate codes.
   */
  @NotNull
  public static SecurityViolationException addFavoriteProjectForGuest() {
    return new SecurityViolationException(
        "restricted-guest-add-favorite-project",
        "Cannot add project to favorites of guest user"
    );
  }

  @NotNull
  public static SecurityViolationException removeFavoriteProjectForGuest() {
    return new SecurityViolationException(
        "restricted-guest-remove-favorite-project",
        "Cannot remove project from favorites of guest user"
    );
  }

  /**
   * Token refusals come in pairs, one for the guest and one for another user; compare
   * permanentTokenForAnotherUser below.
   */
  @NotNull
  public static SecurityViolationException permanentTokenForGuest() {
    return new SecurityViolationException(
        "restricted-guest-create-permanent-token",
        "Cannot create permanent token for guest"
    );
  }

  @NotNull
  public static SecurityViolationException appPasswordTokenForGuest() {
    return new SecurityViolationException(
        "restricted-guest-create-application-password",
        "Cannot create application password for guest"
    );
  }

  @NotNull
  public static SecurityViolationException guestCantCreateProject() {
    return new SecurityViolationException(
        "restricted-guest-create-project",
        "Guest users are not allowed to create projects"
    );
  }

  @NotNull
  public static SecurityViolationException guestCantOwnProject() {
    return new SecurityViolationException(
        "restricted-guest-own-project",
        "Guest users are not allowed to be a project owner"
    );
  }

  @NotNull
  public static SecurityViolationException cantMergeUnverifiedEmails() {
    return new SecurityViolationException(
        "restricted-merge-unverified-emails",
        "Cannot merge users with unverified email addresses"
    );
  }

  /**
   * The message names the permissions required, but no parameters are attached.
   */
  @NotNull
  public static SecurityViolationException cantReadPersonalDataOfAnotherUser () {
    return new SecurityViolationException(
        "restricted-not-self-read-personal-data",
        "Cannot read personal data of another user. Read User Full and Low-level Admin Read permissions are required."
    );
  }

  @NotNull
  public static SecurityViolationException permanentTokenForAnotherUser() {
    return new SecurityViolationException(
        "restricted-not-enough-permissions-for-create-permanent-token",
        "You don't have sufficient access permissions to create a permanent token on behalf of this user"
    );
  }

  @NotNull
  public static SecurityViolationException appPasswordTokenForAnotherUser() {
    return new SecurityViolationException(
        "restricted-not-self-create-application-password",
        "Only user them selves can create application passwords"
    );
  }

  @NotNull
  public static SecurityViolationException cantUpdateAnotherService() {
    return new SecurityViolationException(
        "restricted-another-service-update",
        "Only service itself can update its vendor, applicationName, version, and releaseDate"
    );
  }

  /**
   * applicationName appears only in the message text; no parameter map is set, so it is not
   * available as a parameter.
   */
  @NotNull
  public static SecurityViolationException cantUpdateServiceLicense(String applicationName) {
    return new SecurityViolationException(
        "restricted-service-license-update",
        "License update failed. To update the license for this service, "+
            "apply the new licence manually in the administration section of the " + applicationName + " application UI"
    );
  }

  /**
   * username goes into both the message and a one-entry map from Collections.singletonMap, which
   * is immutable.
   */
  @NotNull
  public static SecurityViolationException oldPasswordMismatch(String username) {
    return new SecurityViolationException(
        "old_password_mismatch",
        "Cannot update password for user " + username + ", because entered old password does not match actual old password",
        Collections.singletonMap("username", username)
    );
  }

  /**
   * projectName may be null: HashMap stores the null value and concatenation prints it, for
   * example "You have no permission [update] in project [null]".
   */
  public static SecurityViolationException noUpdateProjectPermission(
      @NotNull String permissionName,
      @Nullable String projectName
  ) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("action", permissionName);
    params.put("project", projectName);

    return new SecurityViolationException(
        "no-update-project-permission-is-given",
        "You have no permission [" + permissionName + "] in project [" + projectName + "]",
        params
    );
  }

  /**
   * Same shape as the project variant, keyed by organization instead of project.
   */
  public static SecurityViolationException noUpdateOrganizationPermission(
      @NotNull String permissionName,
      @Nullable String organizationName
  ) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("action", permissionName);
    params.put("organization", organizationName);

    return new SecurityViolationException(
        "no-update-organization-permission-is-given",
        "You have no permission [" + permissionName + "] in organization [" + organizationName + "]",
        params
    );
  }


  /**
   * For operation delete, apiType User and keys {id=42}, the message is: Operation delete for User
   * with id "42" is not permitted.
   */
  @NotNull
  public static SecurityViolationException restrictedOperation(
      @NotNull String operation,
      @NotNull String apiType,
      @NotNull Map<String, String> entityKeys
  ) {
    StringBuilder messageBuilder = new StringBuilder();
    messageBuilder.append("Operation ").append(operation).append(" for ").append(apiType);
    // With an empty key map the "with" clause is dropped: "Operation delete for User is not
    // permitted".
    if (!entityKeys.isEmpty()) {
      messageBuilder.append(" with");
      // Keys appear in the message in the map's own iteration order.
      for (Map.Entry<String, String> key : entityKeys.entrySet()) {
        messageBuilder.append(' ').append(key.getKey()).append(" \"").append(key.getValue()).append("\"");
      }
    }
    messageBuilder.append(" is not permitted");
    Map<String, String> params = new HashMap<String, String>();
    params.put("type", apiType);
    params.put("operation", operation);
    // Entity keys are added after type and operation, so an entity key named type or operation
    // replaces that entry.
    params.putAll(entityKeys);
    return new SecurityViolationException(
        "restricted-operation",
        messageBuilder.toString(),
        params
    );
  }
}
