/*
 * Builds the errors raised for widget archives, manifests and widget repositories. Both
 * constructors are private, so every public static factory picks its own code constant, writes an
 * English message, fills an insertion-ordered parameter map with the varying values and sets a
 * Severity. Code, parameters and severity are stored through DataAccessException setters, so a
 * handler can switch on the code and rebuild text from the parameters.
 */
package jetbrains.jetpass.dao.api.widget;

import java.util.LinkedHashMap;
import java.util.Map;

import jetbrains.jetpass.dao.api.DataAccessException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WidgetException extends DataAccessException {

  /**
   * Each of the thirteen codes is used by exactly one factory below. FILE_SIZE_EXCEEDED_CODE
   * belongs to archiveContentSizeExceeded, and ARCHIVE_SIZE_EXCEEDED_CODE belongs to
   * archiveSizeExceeded.
   */
  public static final String METADATA_EMPTY_FIELD_CODE = "widget-metadata-empty-field";
  public static final String FILE_NOT_FOUND_CODE = "widget-file-not-found";
  public static final String UNEXPECTED_MANIFEST_LOCATION_CODE = "widget-manifest-not-at-root";
  public static final String ARCHIVE_MALFORMED_CODE = "widget-archive-malformed";
  public static final String KEY_DOES_NOT_MATCH_CODE = "widget-key-does-not-match";
  public static final String METADATA_MALFORMED_CODE = "widget-metadata-malformed";
  public static final String DOWNLOAD_FAILED_CODE = "widget-download-failed";
  public static final String CAPABILITIES_WRONG_FORMAT_CODE = "widget-metadata-capabilities-wrong-format";
  public static final String REPOSITORY_FAILURE_CODE = "widget-repository-failure";
  public static final String REPOSITORY_ERROR_CODE = "widget-repository-error";
  public static final String FILE_SIZE_EXCEEDED_CODE = "widget-file-size-exceeded";
  public static final String ARCHIVE_SIZE_EXCEEDED_CODE = "widget-archive-size-exceeded";
  public static final String ARCHIVE_TOO_MANY_ENTRIES_CODE = "widget-archive-too-many-entries";

  /**
   * Used when there is no cause. The message goes to the base constructor, then code, parameters
   * and severity are set; parameters may be null, as keyDoesNotMatch passes.
   */
  private WidgetException(@NotNull String code, @NotNull String message, @Nullable Map<String, String> parameters, @NotNull Severity severity) {
    super(message);
    super.setCode(code);
    super.setParameters(parameters);
    super.setSeverity(severity);
  }

  /**
   * Chains the cause through the base constructor; only archiveIsMalformed, metadataIsMalformed
   * and repositoryFailed use it.
   */
  private WidgetException(@NotNull String code, @NotNull String message, @Nullable Map<String, String> parameters, @NotNull Throwable cause, @NotNull Severity severity) {
    super(message, cause);
    super.setCode(code);
    super.setParameters(parameters);
    super.setSeverity(severity);
  }

  @NotNull
  public static WidgetException emptyMetadataFieldException(@NotNull String fileName, @NotNull String field) {
    // The capacity matches the two entries, and the map keeps file before field. For example,
    // manifest.json and name give "The name field in the manifest.json is empty" at INFO.
    Map<String, String> parameters = new LinkedHashMap<>(2);
    parameters.put("file", fileName);
    parameters.put("field", field);
    return new WidgetException(METADATA_EMPTY_FIELD_CODE, "The " + field + " field in the " + fileName + " is empty", parameters, Severity.INFO);
  }

  @NotNull
  public static WidgetException fileNotFound(@NotNull String fileName) {
    Map<String, String> parameters = new LinkedHashMap<>(1);
    parameters.put("file", fileName);
    // A missing required file is raised at WARN, while the other archive checks use INFO.
    return new WidgetException(FILE_NOT_FOUND_CODE, "The archive package does not contain the required " + fileName + " file", parameters, Severity.WARN);
  }

  @NotNull
  public static WidgetException manifestNotAtRoot(@NotNull String path) {
    Map<String, String> parameters = new LinkedHashMap<>(1);
    parameters.put("directory", path);
    // Stored under directory, holding the folder where the manifest was found.
    return new WidgetException(UNEXPECTED_MANIFEST_LOCATION_CODE, "The manifest.json file that was found in the " + path + " folder must be stored in the top-most directory of the archive package", parameters, Severity.INFO);
  }

  @NotNull
  public static WidgetException archiveIsMalformed(@NotNull Throwable cause) {
    Map<String, String> parameters = new LinkedHashMap<>(1);
    // If cause.getMessage() is null, the map holds a null value and the message ends in "null".
    // metadataIsMalformed and repositoryFailed behave the same way.
    parameters.put("cause", cause.getMessage());
    return new WidgetException(ARCHIVE_MALFORMED_CODE, "The archive package is formatted incorrectly: " + cause.getMessage(), parameters, cause, Severity.INFO);
  }

  @NotNull
  public static WidgetException keyDoesNotMatch() {
    // With no variable details, parameters is null rather than an empty map, as in downloadFailed
    // and capabilitiesWrongFormat.
    return new WidgetException(KEY_DOES_NOT_MATCH_CODE, "The key does not match the key from the previous version", null, Severity.INFO);
  }

  @NotNull
  public static WidgetException metadataIsMalformed(@NotNull Throwable cause) {
    Map<String, String> parameters = new LinkedHashMap<>(1);
    parameters.put("cause", cause.getMessage());
    return new WidgetException(METADATA_MALFORMED_CODE, "The manifest.json file is formatted incorrectly: " + cause.getMessage(), parameters, cause, Severity.INFO);
  }

  @NotNull
  public static WidgetException downloadFailed() {
    return new WidgetException(DOWNLOAD_FAILED_CODE, "Widget download failed", null, Severity.INFO);
  }

  @NotNull
  public static WidgetException capabilitiesWrongFormat() {
    return new WidgetException(CAPABILITIES_WRONG_FORMAT_CODE, "The capabilities attribute in the manifest.json file is formatted incorrectly", null, Severity.INFO);
  }

  @NotNull
  public static WidgetException repositoryFailed(@NotNull Exception cause) {
    Map<String, String> parameters = new LinkedHashMap<>(1);
    parameters.put("cause", cause.getMessage());
    // The cause's text goes only into the parameter; the message itself stays fixed.
    return new WidgetException(REPOSITORY_FAILURE_CODE, "Failed to retrieve widget list from repository", parameters, cause, Severity.WARN);
  }

  @NotNull
  public static WidgetException repositoryError(@NotNull String reason) {
    Map<String, String> parameters = new LinkedHashMap<>(1);
    parameters.put("reason", reason);
    // Takes a reason string and no cause; the reason is appended to the message and also stored
    // under reason.
    return new WidgetException(REPOSITORY_ERROR_CODE, "Cannot retrieve widgets from repository. " + reason, parameters, Severity.WARN);
  }

  @NotNull
  public static WidgetException archiveSizeExceeded(@NotNull Long maxSize) {
    Map<String, String> parameters = new LinkedHashMap<>(1);
    // maxSize is inserted unconverted before "Mb"; for example, 5 gives "The maximum archive size
    // is 5 Mb" and maxSize=5.
    parameters.put("maxSize", maxSize.toString());
    return new WidgetException(ARCHIVE_SIZE_EXCEEDED_CODE, "The widget archive is too large. The maximum archive size is " + maxSize + " Mb", parameters, Severity.INFO);
  }

  @NotNull
  public static WidgetException archiveContentSizeExceeded(@NotNull String fileName, @NotNull Long maxSize) {
    Map<String, String> parameters = new LinkedHashMap<>(2);
    parameters.put("fileName", fileName);
    parameters.put("maxSize", maxSize.toString());
    return new WidgetException(FILE_SIZE_EXCEEDED_CODE, "The " + fileName + " file in the widget archive is too large. The maximum file size is " + maxSize + " Mb", parameters, Severity.INFO);
  }

  @NotNull
  public static WidgetException archiveFileNumberExceeded(@NotNull Integer maxSize) {
    Map<String, String> parameters = new LinkedHashMap<>(1);
    // The value named maxSize is stored under maxNumber as a file count with no unit; for example,
    // 100 gives "The maximum number of files is 100".
    parameters.put("maxNumber", maxSize.toString());
    return new WidgetException(ARCHIVE_TOO_MANY_ENTRIES_CODE, "The widget archive contains too many files. The maximum number of files is " + maxSize, parameters, Severity.INFO);
  }
}
