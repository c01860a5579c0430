/*
 * Turns license reader and checker failures into one DAO-level exception that carries an error
 * code and the name of the input field it concerns. Each static wrap method pairs one specific
 * failure type with a fixed code string, reuses that failure's message, passes it on as the cause
 * and picks NAME_FIELD or KEY_FIELD. The single-argument constructor accepts any
 * InvalidLicenseException, passes no code of its own and points at the key field. Wrap methods
 * only build the exception; throwing it is left to the caller.
 */
package jetbrains.jetpass.dao.api;

import jetbrains.ring.license.InvalidLicenseException;
import jetbrains.ring.license.checker.CantBanGuestException;
import jetbrains.ring.license.checker.CantChangeLogoException;
import jetbrains.ring.license.checker.InvalidBuildException;
import jetbrains.ring.license.checker.InvalidMajorVersionException;
import jetbrains.ring.license.checker.InvalidMinorVersionException;
import jetbrains.ring.license.checker.InvalidProductException;
import jetbrains.ring.license.checker.LicenseDiskSpaceExceededException;
import jetbrains.ring.license.checker.LicenseExpiredException;
import jetbrains.ring.license.checker.LicenseUserNumberExceededException;
import jetbrains.ring.license.checker.NotGeneratedLicenseException;
import jetbrains.ring.license.checker.NotHostedLicenseException;
import jetbrains.ring.license.checker.NotStandaloneLicenseException;
import jetbrains.ring.license.checker.UpgradeExpiredException;
import jetbrains.ring.license.reader.EmptyLicenseKeyException;
import jetbrains.ring.license.reader.EmptyLicenseNameException;
import jetbrains.ring.license.reader.InvalidLicenseFormatException;
import jetbrains.ring.license.reader.InvalidLicenseNameException;
import jetbrains.ring.license.reader.InvalidLicenseSignatureException;
import jetbrains.ring.license.reader.UnknownLicenseTypeException;
import jetbrains.ring.license.reader.UnknownProductException;

import org.jetbrains.annotations.NotNull;

public class LicenseViolationException extends DataAccessException{
  /**
   * Values returned by getField; among the wrap methods only the empty-name and invalid-name ones
   * choose NAME_FIELD, while the rest and the single-argument constructor choose KEY_FIELD.
   */
  public static final String NAME_FIELD = "licenseName";
  public static final String KEY_FIELD = "licenseKey";

  /**
   * Final and set exactly once in each constructor; the four-argument constructor accepts any
   * string here, not only the two constants.
   */
  private final String field;

  /**
   * Accepts any InvalidLicenseException, reuses its message and hands it on as the cause, with the
   * key field as the target.
   */
  public LicenseViolationException(InvalidLicenseException e) {
    super(e.getMessage(), e);
    field = KEY_FIELD;
  }

  /**
   * Target of every wrap method, which each supply a fixed code, the wrapped exception's own
   * message and one of the two field constants.
   */
  public LicenseViolationException(@NotNull String code, @NotNull String message, @NotNull String field, @NotNull Throwable cause) {
    super(code, message, cause);
    this.field = field;
  }

  /**
   * Returns NAME_FIELD or KEY_FIELD whenever the instance came from a wrap method or the
   * one-argument constructor.
   */
  public String getField() {
    return field;
  }

  /**
   * Wraps a reader-package failure for a blank license name; the result points at NAME_FIELD
   * rather than the key.
   */
  @NotNull
  public static LicenseViolationException wrapEmptyLicenseNameException(
      @NotNull EmptyLicenseNameException emptyLicenseNameException) {
    return new LicenseViolationException(
        "license_empty_name",
        emptyLicenseNameException.getMessage(),
        NAME_FIELD, emptyLicenseNameException);
  }

  /**
   * Wraps the reader's unknown-type failure; the wording shown comes from the reader exception,
   * not from this class.
   */
  @NotNull
  public static LicenseViolationException wrapUnknownLicenseTypeException(
      @NotNull UnknownLicenseTypeException unknownLicenseTypeException) {
    return new LicenseViolationException(
        "license_unknown_type",
        unknownLicenseTypeException.getMessage(),
        KEY_FIELD, unknownLicenseTypeException);
  }

  /**
   * Reader-package format failure; like every wrap method it returns the exception instead of
   * throwing it.
   */
  @NotNull
  public static LicenseViolationException wrapInvalidLicenseFormatException(
      @NotNull InvalidLicenseFormatException invalidLicenseFormatException) {
    return new LicenseViolationException(
        "license_invalid_format",
        invalidLicenseFormatException.getMessage(),
        KEY_FIELD, invalidLicenseFormatException);
  }

  /**
   * Signature failures get their own code, separate from format errors, and both point at the key
   * field.
   */
  @NotNull
  public static LicenseViolationException wrapInvalidLicenseSignatureException(
      @NotNull InvalidLicenseSignatureException invalidLicenseSignatureException) {
    return new LicenseViolationException(
        "license_invalid_signature",
        invalidLicenseSignatureException.getMessage(),
        KEY_FIELD, invalidLicenseSignatureException);
  }

  /**
   * Blank-key counterpart of the empty-name wrapper; unlike that one, the result points at
   * KEY_FIELD.
   */
  @NotNull
  public static LicenseViolationException wrapEmptyLicenseKeyException(
      @NotNull EmptyLicenseKeyException emptyLicenseKeyException) {
    return new LicenseViolationException(
        "license_empty_key",
        emptyLicenseKeyException.getMessage(),
        KEY_FIELD, emptyLicenseKeyException);
  }

  /**
   * The second and last wrapper that points at NAME_FIELD; the original reader exception is passed
   * along as the cause.
   */
  @NotNull
  public static LicenseViolationException wrapInvalidLicenseNameException(
      @NotNull InvalidLicenseNameException invalidLicenseNameException) {
    return new LicenseViolationException(
        "license_invalid_name",
        invalidLicenseNameException.getMessage(),
        NAME_FIELD, invalidLicenseNameException);
  }

  /**
   * Reader-package unknown-product failure, kept under a different code from the checker's
   * invalid-product case further down; both point at the key field.
   */
  @NotNull
  public static LicenseViolationException wrapUnknownProductException(
      @NotNull UnknownProductException unknownProductException) {
    return new LicenseViolationException(
        "license_unknown_product",
        unknownProductException.getMessage(),
        KEY_FIELD, unknownProductException);
  }

  /**
   * First of the checker-package wrappers, all of which point at KEY_FIELD.
   */
  @NotNull
  public static LicenseViolationException wrapInvalidBuildException(@NotNull InvalidBuildException invalidBuildException) {
    return new LicenseViolationException(
        "license_invalid_build",
        invalidBuildException.getMessage(),
        KEY_FIELD, invalidBuildException);
  }

  /**
   * Major-version failure; the minor-version counterpart is the last wrapper in the class and has
   * its own code.
   */
  @NotNull
  public static LicenseViolationException wrapInvalidMajorVersionException(
      @NotNull InvalidMajorVersionException invalidMajorVersionException) {
    return new LicenseViolationException(
        "license_invalid_major_version",
        invalidMajorVersionException.getMessage(),
        KEY_FIELD, invalidMajorVersionException);
  }

  /**
   * Checker-package invalid-product failure, coded differently from the reader's unknown-product
   * case.
   */
  @NotNull
  public static LicenseViolationException wrapInvalidProductException(@NotNull InvalidProductException invalidProductException) {
    return new LicenseViolationException(
        "license_invalid_product",
        invalidProductException.getMessage(),
        KEY_FIELD, invalidProductException);
  }

  /**
   * Upgrade-expiry failure, coded separately from the plain license-expired wrapper below.
   */
  @NotNull
  public static LicenseViolationException wrapUpgradeExpiredException(@NotNull UpgradeExpiredException upgradeExpiredException) {
    return new LicenseViolationException(
        "license_upgrade_expired",
        upgradeExpiredException.getMessage(),
        KEY_FIELD, upgradeExpiredException);
  }

  /**
   * Not-generated failure from the checker package, handled the same way as the other checker
   * wrappers.
   */
  @NotNull
  public static LicenseViolationException wrapNotGeneratedLicenseException(
      @NotNull NotGeneratedLicenseException notGeneratedLicenseException) {
    return new LicenseViolationException(
        "license_not_generated_yet",
        notGeneratedLicenseException.getMessage(),
        KEY_FIELD, notGeneratedLicenseException);
  }

  /**
   * Logo-change refusal from the checker; although it is not about the key text, it still points
   * at KEY_FIELD.
   */
  @NotNull
  public static LicenseViolationException wrapCantChangeLogoException(@NotNull CantChangeLogoException cantChangeLogoException) {
    return new LicenseViolationException(
        "license_cant_change_logo",
        cantChangeLogoException.getMessage(),
        KEY_FIELD, cantChangeLogoException);
  }

  /**
   * Disk-space limit failure from the checker, mapped to its own code and the key field.
   */
  @NotNull
  public static LicenseViolationException wrapLicenseDiskSpaceExceededException(
      @NotNull LicenseDiskSpaceExceededException licenseDiskSpaceExceededException) {
    return new LicenseViolationException(
        "license_disk_space_exceeded",
        licenseDiskSpaceExceededException.getMessage(),
        KEY_FIELD, licenseDiskSpaceExceededException);
  }

  /**
   * Hosted-license mismatch; it pairs with the not-standalone wrapper further down, and each has a
   * distinct code.
   */
  @NotNull
  public static LicenseViolationException wrapNotHostedLicenseException(
      @NotNull NotHostedLicenseException notHostedLicenseException) {
    return new LicenseViolationException(
        "license_not_hosted",
        notHostedLicenseException.getMessage(),
        KEY_FIELD, notHostedLicenseException);
  }

  /**
   * Plain expiry failure, distinct from the upgrade-expiry wrapper above.
   */
  @NotNull
  public static LicenseViolationException wrapLicenseExpiredException(@NotNull LicenseExpiredException licenseExpiredException) {
    return new LicenseViolationException(
        "license_expired",
        licenseExpiredException.getMessage(),
        KEY_FIELD, licenseExpiredException);
  }

  /**
   * User-number limit failure from the checker, reported under its own code against the key field.
   */
  @NotNull
  public static LicenseViolationException wrapLicenseUserNumberExceededException(
      @NotNull LicenseUserNumberExceededException licenseUserNumberExceededException) {
    return new LicenseViolationException(
        "license_users_number_exceeded",
        licenseUserNumberExceededException.getMessage(),
        KEY_FIELD, licenseUserNumberExceededException);
  }

  /**
   * Standalone counterpart of the not-hosted wrapper.
   */
  @NotNull
  public static LicenseViolationException wrapNotStandaloneLicenseException(
      @NotNull NotStandaloneLicenseException notStandaloneLicenseException) {
    return new LicenseViolationException(
        "license_not_standalone",
        notStandaloneLicenseException.getMessage(),
        KEY_FIELD, notStandaloneLicenseException);
  }

  /**
   * A guest-ban refusal raised by the license checker is wrapped here as a license violation, not
   * as a SecurityViolationException.
   */
  @NotNull
  public static LicenseViolationException wrapCantBanGuestException(@NotNull CantBanGuestException cantBanGuestException) {
    return new LicenseViolationException(
        "license_cant_ban_guest",
        cantBanGuestException.getMessage(),
        KEY_FIELD, cantBanGuestException);
  }

  /**
   * Minor-version failure, mapped like the major-version one but with its own code.
   */
  @NotNull
  public static LicenseViolationException wrapInvalidMinorVersionException(
      @NotNull InvalidMinorVersionException invalidMinorVersionException) {
    return new LicenseViolationException(
        "license_invalid_minor_version",
        invalidMinorVersionException.getMessage(),
        KEY_FIELD, invalidMinorVersionException);
  }
}
