// Stand-in written for this program: queries and set operations on entity iterables, run by the
// entity store's query engine in this thread's session.
package jetbrains.teamsys.dnq.runtime.queries;

import java.util.Collections;

import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.EntityIterable;
import jetbrains.exodus.entitystore.ListEntityIterable;
import jetbrains.exodus.query.NodeBase;
import jetbrains.exodus.query.QueryEngine;
import jetbrains.teamsys.dnq.runtime.util.DnqUtils;

public final class QueryOperations {
  private QueryOperations() {
  }

  private static QueryEngine engine() {
    return DnqUtils.getTransientStore().getQueryEngine();
  }

  private static EntityIterable it(Iterable<Entity> iterable) {
    return iterable == null ? ListEntityIterable.EMPTY : engine().toEntityIterable(iterable);
  }

  /** The entities of the type (of the instance if given) that match the tree. */
  public static Iterable<Entity> query(Iterable<Entity> instance, String entityType, NodeBase tree) {
    return engine().query(instance, entityType, tree);
  }

  public static Iterable<Entity> query(String entityType, NodeBase tree) {
    return engine().query(entityType, tree);
  }

  public static Iterable<Entity> queryGetAll(String entityType) {
    return engine().queryGetAll(entityType);
  }

  public static Iterable<Entity> empty(String entityType) {
    return ListEntityIterable.EMPTY;
  }

  /** The entity alone; nothing for null. */
  public static Iterable<Entity> singleton(final Entity entity) {
    return entity == null ? ListEntityIterable.EMPTY : new ListEntityIterable(() -> Collections.singletonList(entity));
  }

  public static Entity getFirst(Iterable<Entity> iterable) {
    return it(iterable).getFirst();
  }

  public static Entity getLast(Iterable<Entity> iterable) {
    return it(iterable).getLast();
  }

  public static boolean isEmpty(Iterable<Entity> iterable) {
    return it(iterable).isEmpty();
  }

  public static boolean contains(Iterable<Entity> iterable, Entity entity) {
    return entity != null && it(iterable).contains(entity);
  }

  public static int getSize(Iterable<Entity> iterable) {
    return (int) it(iterable).size();
  }

  public static int count(Iterable<Entity> iterable) {
    return (int) it(iterable).count();
  }

  public static int roughCount(Iterable<Entity> iterable) {
    return (int) it(iterable).getRoughCount();
  }

  public static Iterable<Entity> intersect(Iterable<Entity> left, Iterable<Entity> right) {
    return engine().intersect(left, right);
  }

  public static Iterable<Entity> union(Iterable<Entity> left, Iterable<Entity> right) {
    return engine().union(left, right);
  }

  public static Iterable<Entity> concat(Iterable<Entity> left, Iterable<Entity> right) {
    return engine().concat(left, right);
  }

  public static Iterable<Entity> exclude(Iterable<Entity> left, Iterable<Entity> right) {
    return engine().exclude(left, right);
  }

  public static Iterable<Entity> distinct(Iterable<Entity> iterable) {
    return it(iterable).distinct();
  }

  public static Iterable<Entity> reverse(Iterable<Entity> iterable) {
    return it(iterable).reverse();
  }

  public static Iterable<Entity> skip(Iterable<Entity> iterable, int number) {
    return it(iterable).skip(number);
  }

  public static Iterable<Entity> take(Iterable<Entity> iterable, int number) {
    return it(iterable).take(number);
  }

  /** The distinct entities linked by the link from the entities. */
  public static Iterable<Entity> selectManyDistinct(Iterable<Entity> iterable, String linkName) {
    return it(iterable).selectManyDistinct(linkName);
  }
}
