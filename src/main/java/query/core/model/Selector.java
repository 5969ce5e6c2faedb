/*
 * Declares one abstract accessor for each scale kind and one for each facet kind: twelve and
 * twenty-three, the same as the factories of ScaleType and FacetType. A subclass must answer every
 * accessor. Where it has nothing, it can return an UnavailableScale or UnavailableFacet, which
 * reports isSupported false.
 */
package query.core.model;

/** Hands out a facet or a scale of each type; AbstractSelector answers every one with an unavailable placeholder. */
public abstract class Selector {
	/**
	 * Nothing here ties alphaScale to ScaleType.alpha(); an implementation is expected to return a
	 * scale whose getType matches the accessor.
	 */
	public abstract Scale alphaScale();

	public abstract Scale betaScale();

	public abstract Scale gammaScale();

	public abstract Scale deltaScale();

	public abstract Scale epsilonScale();

	public abstract Scale zetaScale();

	public abstract Scale etaScale();

	public abstract Scale thetaScale();

	public abstract Scale iotaScale();

	public abstract Scale kappaScale();

	public abstract Scale lambdaScale();

	public abstract Scale muScale();

	/**
	 * Every facet has a scale through getScale, so a caller holding a facet can reach its scale
	 * without calling one of the scale accessors above.
	 */
	public abstract Facet zetaPrimaryFacet();

	public abstract Facet zetaSecondaryFacet();

	public abstract Facet zetaTertiaryFacet();

	public abstract Facet zetaQuaternaryFacet();

	public abstract Facet alphaPrimaryFacet();

	public abstract Facet alphaSecondaryFacet();

	public abstract Facet alphaTertiaryFacet();

	public abstract Facet gammaPrimaryFacet();

	public abstract Facet gammaSecondaryFacet();

	public abstract Facet gammaTertiaryFacet();

	public abstract Facet lambdaPrimaryFacet();

	public abstract Facet lambdaSecondaryFacet();

	public abstract Facet muPrimaryFacet();

	public abstract Facet muSecondaryFacet();

	public abstract Facet etaPrimaryFacet();

	public abstract Facet etaSecondaryFacet();

	public abstract Facet kappaPrimaryFacet();

	public abstract Facet kappaSecondaryFacet();

	public abstract Facet betaFacet();

	public abstract Facet deltaFacet();

	public abstract Facet epsilonFacet();

	public abstract Facet iotaFacet();

	public abstract Facet thetaFacet();
}
