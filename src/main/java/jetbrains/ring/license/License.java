package jetbrains.ring.license;

import org.jetbrains.annotations.NotNull;

/**
 * A license for a product.
 */
public interface License {
  /**
   * To designate that the license is designed for any major/minor version.
   */
  int ANY_VERSION = Integer.MAX_VALUE;

  /**
   * To designate that the license is designed for any build number.
   */
  int ANY_BUILD = Integer.MAX_VALUE;

  /**
   * Build number for EAP build.
   */
  int EAP_BUILD_NUMBER = 1000_000;

  /**
   * Build number for Beta build.
   */
  int BETA_BUILD_NUMBER = 1000_001;

  /**
   * Build number for Release Candidate build.
   */
  int RC_BUILD_NUMBER = 1000_002;

  /**
   * To designate that the license doesn't restrict number of something.
   */
  int UNLIMITED = Integer.MAX_VALUE;

  /**
   * To designate that the license doesn't restrict number of issues.
   */
  long UNLIMITED_ISSUES = Long.MAX_VALUE;

  /**
   * To designate that the license has no expiration time.
   */
  long NEVER = Long.MAX_VALUE;

  /**
   * Licensee name.
   */
  @NotNull
  String getName();

  /**
   * Licensed product.
   */
  @NotNull
  Product getProduct();

  /**
   * License major version.
   */
  int getMajorVersion();

  /**
   * License minor version.
   */
  int getMinorVersion();

  /**
   * License build number
   */
  int getBuildNumber();

  /**
   * A type of license.
   */
  @NotNull
  LicenseType getLicenseType();

  /**
   * Milliseconds since epoch.
   */
  long getGenerationTime();

  /**
   * Milliseconds since epoch.
   *
   * @see #NEVER
   */
  long getExpirationTime();

  /**
   * Milliseconds since epoch.
   *
   * @see #NEVER
   */
  long getUpgradeExpirationTime();

  /**
   * Number of users permitted by the license.
   *
   * @see #UNLIMITED
   */
  int getUserCount();

  /**
   * Number of projects permitted by the license.
   *
   * @see #UNLIMITED
   */
  int getProjectCount();

  /**
   * Disk space permitted by the license (in megabytes).
   *
   * @see #UNLIMITED
   */
  int getDiskSpace();

  /**
   * True if the product with this license is intended for hosted deployment (i.e. when deployed on a remote server and handling
   * multilpe customers from single deployment).
   */
  boolean isHosted();

  /**
   * True if changing logo is forbidden by the license.
   */
  boolean isLogoChangeForbidden();

  /**
   * True if banning the Guest user is forbidden by the license.
   */
  boolean isGuestBanForbidden();

  /**
   * True if the HTTPS is allowed by the license.
   */
  boolean isHttpsAllowed();

  /**
   * Number of reporters permitted by the license.
   *
   * @see #UNLIMITED
   */
  int getReporterCount();

  /**
   * Number of issues permitted by the license.
   *
   * @see #UNLIMITED_ISSUES
   */
  long getIssueCount();

  /**
   * True if LDAP integration is enabled by the license.
   */
  boolean isLdapEnabled();

  /**
   * True if issue tracking is disabled by the license.
   */
  boolean isTrackerDisabled();

  /**
   * True if agile functionality is disabled by the license.
   */
  boolean isAgileDisabled();
}
