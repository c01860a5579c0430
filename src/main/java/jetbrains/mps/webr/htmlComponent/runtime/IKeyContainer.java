/*
 * Lists key strokes or finds one by its fully qualified name.
 */
package jetbrains.mps.webr.htmlComponent.runtime;

import java.util.List;

public interface IKeyContainer {

  List<IKeyStroke> getKeyStrokes();

  IKeyStroke getKeyStroke(String fullyQualifiedName);

}
