/*
 * A read-only view of one page of items of type J together with its navigation and count metadata.
 * Only getSkip and getItems are declared to never return null.
 */
package jetbrains.mps.webr.rpc.rest.json.common.runtime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Page<J> {
	@Nullable
	String getPrev();

	@Nullable
	String getNext();

	int getSkip();

	@Nullable
	Integer getTop();

	@Nullable
	Integer getTotal();

	@Nullable
	Boolean isQueriedSingleton();

	@NotNull
	Iterable<J> getItems();
}
