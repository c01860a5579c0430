/*
 * Merges the classes of all injected TypeExtension beans into one list, in order and keeping
 * duplicates. Each setExtendedTypes call appends, and getExtensions returns that live list.
 */
package jetbrains.mps.webr.rpc.rest.provider.misc;

import java.util.ArrayList;
import java.util.List;

import jetbrains.mps.internal.collections.runtime.ListSequence;

public class ExtendedTypesCollector {
  private final List<Class> extensions = ListSequence.fromList(new ArrayList<Class>());

  public List<Class> getExtensions() {
    return extensions;
  }

  public void setExtendedTypes(List<TypeExtension> extendedTypes) {
    for (TypeExtension ext : ListSequence.fromList(extendedTypes)) {
      extensions.addAll(ext.getExtendedTypes());
    }
  }
}
