/*
 * Collects classes from either property setter. setExtendedType and setExtendedTypeList both
 * append through addExtendedType, so using both keeps every entry, duplicates included, and
 * getExtendedTypes returns the live list.
 */
package jetbrains.mps.webr.rpc.rest.provider.misc;

import java.util.ArrayList;
import java.util.List;

import jetbrains.mps.internal.collections.runtime.ListSequence;

public class TypeExtension {
  private final List<Class> extendedTypes = ListSequence.fromList(new ArrayList<Class>());

  public List<Class> getExtendedTypes() {
    return extendedTypes;
  }

  public void setExtendedType(Class extendedType) {
    addExtendedType(extendedType);
  }

  public void setExtendedTypeList(List<Class> extendedTypes) {
    for (Class extendedType : ListSequence.fromList(extendedTypes)) {
      addExtendedType(extendedType);
    }
  }

  private void addExtendedType(Class extendedType) {
    ListSequence.fromList(extendedTypes).addElement(extendedType);
  }
}
