/*
 * Orders request processors by the BEFORE, AFTER or WITH relations that each one declares towards
 * others. A relation matrix is filled from these declarations and closed transitively. The list is
 * then rebuilt by repeatedly taking the first processor that need not follow any still-unplaced
 * one, and an assertion pass rechecks the declared pairs. Contradictory declarations, direct or
 * derived, raise IllegalStateException while the matrix is built.
 */
package webr.framework.controller.requestProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestProcessorContainer implements Iterable<RequestProcessor> {
  private List<RequestProcessor> myRequestProcessors;
  
  public Iterator<RequestProcessor> iterator() {
    return myRequestProcessors.iterator();
  }
  
  public List<RequestProcessor> getRequestProcessors() {
    return myRequestProcessors;
  }

  /**
   * Sorts the given list in place by the processors' declared dependencies and stores it.
   * @param requestProcessors
   */
  public void setRequestProcessors(List<RequestProcessor> requestProcessors) {
    if (requestProcessors != null) {
      // The caller's list object is reordered in place and then kept by reference. A null list is
      // stored without sorting.
      sortRequestProcessors(requestProcessors);
    }
    myRequestProcessors = requestProcessors;
  }

  private static  void sortRequestProcessors(List<RequestProcessor> requestProcessors) {
    Rel[][] relMatrix = initRelationMatrix(requestProcessors);
    closeRelation(requestProcessors, relMatrix);

    sort(requestProcessors, relMatrix);
    checkSort(requestProcessors);
  }

  private static void checkSort(List<RequestProcessor> requestProcessors) {
    for (int i = 0; i < requestProcessors.size(); i++) {
      RequestProcessor p1 = requestProcessors.get(i);
      Map<RequestProcessor, String> deps = p1.getDependentRequestProcessors();
      for (int j = 0; j < requestProcessors.size(); j++) {
        RequestProcessor p2 = requestProcessors.get(j);
        String relationName = deps.get(p2);
        if (relationName != null) {
          Rel rel = Rel.valueOf(relationName);
          // Checked only when assertions are enabled. Each declared AFTER must sit at a higher
          // index than its target, and each BEFORE at a lower one.
          assert (rel != Rel.AFTER || i > j) && (rel != Rel.BEFORE || i < j) : "Request processors sort failed: [" + p1.getClass().getName() + ":" + p2.getClass().getName() + "]"; 
        }
      }
    }
  }

  private static void sort(List<RequestProcessor> requestProcessors, Rel[][] relMatrix) {
    int size = requestProcessors.size();
    boolean[] processed = new boolean[size];
    Arrays.fill(processed, false);
    List<RequestProcessor> result = new ArrayList<RequestProcessor>();

    // Each pass places one processor: the lowest-index unplaced one with no unplaced processor it
    // must follow. Unrelated processors therefore keep their input order. The scan is cubic in the
    // list size.
    for (int i = 0; i < size; i++) {
      for (int j = 0; j < size; j++) {
        if (processed[j]) continue;
        boolean isMin = true;
        for (int k = 0; k < size; k++) {
          if (!processed[k] && relMatrix[j][k] == Rel.AFTER) {
            isMin = false;
            break;
          }
        }
        if (isMin) {
          result.add(requestProcessors.get(j));
          processed[j] = true;
          break;
        }
      }
    }
    // Writing back into the same list is what makes the sort visible to setRequestProcessors.
    requestProcessors.clear();
    requestProcessors.addAll(result);
  }

  private static Rel[][] initRelationMatrix(List<RequestProcessor> requestProcessors) {
    // relMatrix[row][col] says how the row processor relates to the column one; null means no
    // relation is known.
    Rel[][] relMatrix = new Rel[requestProcessors.size()][requestProcessors.size()];
    for (int row = 0; row < relMatrix.length; row++) {
      RequestProcessor rowProcessor = requestProcessors.get(row);
      for (int col = 0; col < relMatrix[row].length; col++) {
        RequestProcessor colProcessor = requestProcessors.get(col);
        if (row == col) relMatrix[row][col] = Rel.WITH;
        else if (rowProcessor.getDependentRequestProcessors().containsKey(colProcessor)) {
          // Rel.valueOf throws IllegalArgumentException for any name other than BEFORE, AFTER or
          // WITH.
          Rel rel = Rel.valueOf(rowProcessor.getDependentRequestProcessors().get(colProcessor));
          setRelation(relMatrix, row, col, rel, rowProcessor, colProcessor);
        }
      }
    }
    return relMatrix;
  }

  private static void closeRelation(List<RequestProcessor> requestProcessors, Rel[][] relMatrix) {
    // Closure over each intermediate k. WITH composed with X gives X, equal relations compose to
    // themselves, and BEFORE with AFTER yields nothing. Example: A AFTER B and B AFTER C set A
    // AFTER C. A BEFORE B with B BEFORE A derives A BEFORE A, which clashes with the diagonal WITH
    // and throws.
    for (int k = 0; k < relMatrix.length; k++) {
      for (int row = 0; row < relMatrix.length; row++) {
        for (int col = 0; col < relMatrix[row].length; col++) {
          Rel a = relMatrix[row][k];
          Rel b = relMatrix[k][col];
          Rel rel = null;
          if (a != null && b != null) {
            if (a == Rel.WITH || b == Rel.WITH) {
              rel = a == Rel.WITH ? b : a;
            } else if (a == b) {
              rel = a;
            }
          }
          if (rel != null) {
            setRelation(relMatrix, row, col, rel, requestProcessors.get(row), requestProcessors.get(col));
          }
        }
      }
    }
  }

  private static void setRelation(Rel[][] relMatrix, int row, int col, Rel rel, RequestProcessor rowProcessor, RequestProcessor colProcessor) {
    // A different existing relation is a contradiction; an equal one is left as is.
    if (relMatrix[row][col] != null) {
      if (relMatrix[row][col] != rel) {
        throw new IllegalStateException("Request processor [" + rowProcessor.getClass().getName() + "] is \""+ relMatrix[row][col] + "\" and \"" + rel + "\" processor ["+ colProcessor.getClass().getName() + "]"); 
      }
    } else {
      relMatrix[row][col] = rel;
      // The mirror cell always gets the inverse, so a declaration made on either side is seen from
      // both.
      relMatrix[col][row] = rel.myInvert;
    }
  }
  
  private enum Rel {
    BEFORE(-1), AFTER(1), WITH(0);
    Rel myInvert;
    static {
      // Inverses are wired in a static block because a constant's constructor cannot refer to
      // constants declared after it.
      BEFORE.myInvert = AFTER;
      AFTER.myInvert = BEFORE;
      WITH.myInvert = WITH;
    }
    
    int myOrder;
    
    Rel(int order) {
      myOrder = order;
    }
    
  }
}
