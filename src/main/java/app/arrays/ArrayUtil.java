package app.arrays;

import java.util.Arrays;
import java.util.List;

/**
 * Provides utility methods for working with arrays.
 */
public class ArrayUtil {
	
	
	/** Conciser syntax for using Arrays.asList. */
	public static <T> List<T> asList(final T[] items) {
		// Returns a fixed-size list backed by items; add or remove throws
		// UnsupportedOperationException.
		return Arrays.asList(items);
	}

}
