package query.core.model;

/** A scale of a Selector, known by its type. */
public abstract class Scale {
	/**
	 * ScaleType has one instance per kind, so compare types with ==.
	 */
	public abstract ScaleType getType();

	/** False for a placeholder the selector cannot supply. */
	public abstract boolean isSupported();
}
