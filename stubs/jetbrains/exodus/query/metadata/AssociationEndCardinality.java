// Stand-in written for this program: entity type metadata of the in-memory entity store, written from its callers.
package jetbrains.exodus.query.metadata;

public enum AssociationEndCardinality {
    _0_1(false), _1(false), _0_n(true), _1_n(true);

    private final boolean multiple;

    AssociationEndCardinality(boolean multiple) { this.multiple = multiple; }

    public boolean isMultiple() { return multiple; }
}
