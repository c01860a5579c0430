package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.settings.Settings;
import jetbrains.jetpass.pojo.api.IdItemImpl;

/**
 * Base bean of the settings beans: an id and aliases.
 */
public class SettingsImpl extends IdItemImpl implements Settings {
    public SettingsImpl() {
    }
}
