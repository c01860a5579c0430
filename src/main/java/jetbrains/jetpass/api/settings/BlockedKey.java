package jetbrains.jetpass.api.settings;

public interface BlockedKey {

}
