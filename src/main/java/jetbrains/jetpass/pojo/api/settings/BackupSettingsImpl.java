/*
 * Mutable holder of backup configuration values, filled through setters and read back through the
 * BackupSettings getters. Each getter returns its field as last set, or null if it was never set.
 */
package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.BackupSettings;

import org.jetbrains.annotations.Nullable;

public class BackupSettingsImpl extends SettingsImpl implements BackupSettings {
  private String myArchiveType;
  private String myNamePrefix;
  private String myBackupFolder;
  /**
   * Kept apart from myBackupFolder: neither setter derives one from the other, so callers must set
   * both.
   */
  private String myResolvedBackupFolder;
  private Boolean myDatabaseReadonly;
  private String myCronExpression;
  private Integer myCountToKeep;


  @Override
  @Nullable
  public Status getStatus() {
    return null;
  }

  /**
   * Delegates to getDatabaseReadonly, so both methods read one Boolean, and both give null when it
   * is unset.
   */
  @Override
  public Boolean isDatabaseReadonly() {
    return getDatabaseReadonly();
  }

  @Override
  public String getArchiveType() {
    return myArchiveType;
  }

  public void setArchiveType(String value) {
    myArchiveType = value;
  }


  @Override
  public String getNamePrefix() {
    return myNamePrefix;
  }

  public void setNamePrefix(String value) {
    myNamePrefix = value;
  }


  @Override
  public String getBackupFolder() {
    return myBackupFolder;
  }

  public void setBackupFolder(String value) {
    myBackupFolder = value;
  }


  @Override
  public String getResolvedBackupFolder() {
    return myResolvedBackupFolder;
  }

  public void setResolvedBackupFolder(String value) {
    myResolvedBackupFolder = value;
  }


  public Boolean getDatabaseReadonly() {
    return myDatabaseReadonly;
  }

  public void setDatabaseReadonly(Boolean value) {
    myDatabaseReadonly = value;
  }

  @Override
  public String getCronExpression() {
    return myCronExpression;
  }

  /**
   * Stored exactly as passed; the expression is neither parsed nor validated here.
   */
  public void setCronExpression(final String cronExpression) {
    myCronExpression = cronExpression;
  }  

  @Override
  public Integer getCountToKeep() {
    return myCountToKeep;
  }

  public void setCountToKeep(final Integer countToKeep) {
    myCountToKeep = countToKeep;
  }


}
