/*
 * An alias given by two strings: its id and its action.
 */
package jetbrains.jetpass.api;

public interface Alias {
    String getId();
    String getAction();
}
