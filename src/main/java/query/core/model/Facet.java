package query.core.model;

/** A facet of a Selector, known by its type and measured on a scale. */
public abstract class Facet {
	/**
	 * UnavailableFacet still reports its type and scale.
	 */
	public abstract FacetType getType();

	public abstract Scale getScale();

	/** False for a placeholder the selector cannot supply. */
	public abstract boolean isSupported();
}
