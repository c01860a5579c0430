// Stand-in written for this program: reads from an entity the value that it is sorted by.
package jetbrains.exodus.entitystore;

public interface ComparableGetter {
    Comparable select(Entity entity);
}
