/*
 * Settings holder for a single import folder value, stored by the setter and returned unchanged,
 * null until set.
 */
package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.ImportSettings;

public class ImportSettingsImpl extends SettingsImpl implements ImportSettings {
  private String myImportFolder;


  @Override
  public String getImportFolder() {
    return myImportFolder;
  }

  public void setImportFolder(String value) {
    myImportFolder = value;
  }

}
