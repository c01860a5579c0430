/*
 * Sort directions whose toString returns the token given to each constant, not the constant's
 * name.
 */
package jetbrains.mps.webr.rpc.rest.json.common.runtime;

public enum SortOrder {
    ASCENDING("asc"),
    DESCENDING("desc"),
    DEFAULT("");

    public final String name;

    SortOrder(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
