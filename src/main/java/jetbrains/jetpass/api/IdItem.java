/*
 * An item with a string id and any number of aliases.
 */
package jetbrains.jetpass.api;

public interface IdItem {
    String getId();
    Iterable<? extends Alias> getAliases();
}
