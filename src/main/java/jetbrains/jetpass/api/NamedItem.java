package jetbrains.jetpass.api;

public interface NamedItem extends IdItem {
    String getName();
}
