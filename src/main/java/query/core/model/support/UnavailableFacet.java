package query.core.model.support;

import query.core.model.Facet;
import query.core.model.FacetType;
import query.core.model.Scale;

/** Placeholder for a facet a selector does not supply: it keeps its type and scale and reports itself unsupported. */
public final class UnavailableFacet extends Facet {
	private final FacetType type;
	private final Scale scale;

	/**
	 * Private, so of() is the only way to build one. Every call makes a new instance, and equality
	 * is by identity.
	 */
	private UnavailableFacet(FacetType type, Scale scale) {
		this.type = type;
		this.scale = scale;
	}

	/**
	 * Neither argument is checked, so a null type or scale is kept as given.
	 */
	public static UnavailableFacet of(FacetType type, Scale scale) {
		return new UnavailableFacet(type, scale);
	}

	@Override
	public FacetType getType() {
		return type;
	}

	@Override
	public Scale getScale() {
		return scale;
	}

	@Override
	public boolean isSupported() {
		return false;
	}
}
