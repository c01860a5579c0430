// Stand-in written for this program: told of each text appended to a builder context.
package jetbrains.mps.gtext.runtime;

public interface TBaseBuilderContextListener {
  void appended(String text);
}
