/*
 * Keeps key strokes in a hash map keyed by each stroke's name; setKeyStrokes fills it, and the
 * getters return it as a list or look up one entry by name.
 */
package jetbrains.mps.webr.htmlComponent.runtime;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jetbrains.mps.internal.collections.runtime.IVisitor;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;

public class KeyContainer implements IKeyContainer {
  private Map<String, IKeyStroke> keys = MapSequence.fromMap(new HashMap<String, IKeyStroke>());

  public KeyContainer() {
  }

  /**
   * Adds to the current entries rather than replacing them; a later stroke with the same name
   * overwrites an earlier one.
   */
  public void setKeyStrokes(List<IKeyStroke> keys) {
    ListSequence.fromList(keys).visitAll(new IVisitor<IKeyStroke>() {
      @Override
      public void visit(IKeyStroke it) {
        MapSequence.fromMap(KeyContainer.this.keys).put(it.getName(), it);
      }
    });
  }

  @Override
  public List<IKeyStroke> getKeyStrokes() {
    // Builds a list from the map values in hash order, not the order passed to setKeyStrokes.
    return Sequence.fromIterable(((Iterable<IKeyStroke>) MapSequence.fromMap(keys).values())).toListSequence();
  }

  @Override
  public IKeyStroke getKeyStroke(String fullyQualifiedName) {
    // Returns null when no stored stroke has this name.
    return MapSequence.fromMap(keys).get(fullyQualifiedName);
  }
}
