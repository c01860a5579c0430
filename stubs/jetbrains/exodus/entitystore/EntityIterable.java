// Stand-in written for this program: a small in-memory entity store, written from its callers.
package jetbrains.exodus.entitystore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public interface EntityIterable extends Iterable<Entity> {
    EntityIterator iterator();

    /**
     * This stub always gives null, unlike Xodus, where an iterable returns the transaction it was
     * created in.
     */
    default StoreTransaction getTransaction() { return null; }

    default boolean isEmpty() { return !iterator().hasNext(); }

    default boolean isNotEmpty() { return iterator().hasNext(); }

    default long size() { return count(); }

    default long count() {
        long n = 0;
        for (EntityIterator it = iterator(); it.hasNext(); it.next()) n++;
        return n;
    }

    default long getRoughCount() { return count(); }

    default List<Entity> toList() {
        List<Entity> result = new ArrayList<>();
        for (Entity e : this) result.add(e);
        return result;
    }

    default int indexOf(Entity entity) { return toList().indexOf(entity); }

    default boolean contains(Entity entity) { return indexOf(entity) >= 0; }

    default EntityIterable intersect(EntityIterable right) {
        return new ListEntityIterable(() -> {
            Set<Entity> r = new HashSet<>(right.toList());
            List<Entity> result = new ArrayList<>();
            for (Entity e : this) if (r.contains(e)) result.add(e);
            return result;
        });
    }

    default EntityIterable union(EntityIterable right) {
        return new ListEntityIterable(() -> {
            Set<Entity> result = new LinkedHashSet<>(toList());
            result.addAll(right.toList());
            return new ArrayList<>(result);
        });
    }

    default EntityIterable minus(EntityIterable right) {
        return new ListEntityIterable(() -> {
            Set<Entity> r = new HashSet<>(right.toList());
            List<Entity> result = new ArrayList<>();
            for (Entity e : this) if (!r.contains(e)) result.add(e);
            return result;
        });
    }

    default EntityIterable concat(EntityIterable right) {
        return new ListEntityIterable(() -> {
            List<Entity> result = toList();
            result.addAll(right.toList());
            return result;
        });
    }

    default EntityIterable skip(int number) {
        return new ListEntityIterable(() -> {
            List<Entity> all = toList();
            return all.subList(Math.min(number, all.size()), all.size());
        });
    }

    default EntityIterable take(int number) {
        return new ListEntityIterable(() -> {
            List<Entity> all = toList();
            return all.subList(0, Math.min(number, all.size()));
        });
    }

    default EntityIterable distinct() {
        return new ListEntityIterable(() -> new ArrayList<>(new LinkedHashSet<>(toList())));
    }

    default EntityIterable reverse() {
        return new ListEntityIterable(() -> {
            List<Entity> all = toList();
            java.util.Collections.reverse(all);
            return all;
        });
    }

    default EntityIterable selectManyDistinct(String linkName) {
        return new ListEntityIterable(() -> {
            Set<Entity> result = new LinkedHashSet<>();
            for (Entity e : this) result.addAll(e.getLinks(linkName).toList());
            return new ArrayList<>(result);
        });
    }

    default Entity getFirst() {
        EntityIterator it = iterator();
        return it.hasNext() ? it.next() : null;
    }

    default Entity getLast() {
        Entity last = null;
        for (Entity e : this) last = e;
        return last;
    }

    default EntityIterable getSource() { return this; }

    /** The entities of this result that link by linkName to one of the given entities. */
    default EntityIterable findLinks(Iterable<Entity> entities, String linkName) {
        return new ListEntityIterable(() -> {
            Set<Entity> targets = new HashSet<>();
            for (Entity t : entities) targets.add(t);
            List<Entity> result = new ArrayList<>();
            for (Entity e : this) {
                for (Entity t : e.getLinks(linkName)) {
                    if (targets.contains(t)) {
                        result.add(e);
                        break;
                    }
                }
            }
            return result;
        });
    }
}
