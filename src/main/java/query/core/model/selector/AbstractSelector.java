package query.core.model.selector;

import java.io.Serializable;

import query.core.model.Facet;
import query.core.model.FacetType;
import query.core.model.Scale;
import query.core.model.ScaleType;
import query.core.model.Selector;
import query.core.model.support.UnavailableFacet;
import query.core.model.support.UnavailableScale;

/**
 * Base selector whose scales and facets all default to unavailable placeholders.
 */
public abstract class AbstractSelector extends Selector implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form of subclasses readable after recompiling,
	 * as long as their fields stay compatible; changing this value makes previously serialized
	 * instances fail to deserialize.
	 */
	public static final long serialVersionUID = -7310865996721419676L;

	/**
	 * Facets never build their own scale; each asks the matching scale accessor at call time, so a
	 * subclass that overrides zetaScale() changes the scale inside this facet without overriding
	 * the facet itself.
	 */
	@Override
	public Facet zetaPrimaryFacet() {
		return UnavailableFacet.of(FacetType.zetaPrimary(), zetaScale());
	}

	/**
	 * The alpha scale is shared by the alpha primary, secondary and tertiary facets below, so an
	 * override here reaches all three.
	 */
	@Override
	public Scale alphaScale() {
		return UnavailableScale.of(ScaleType.alpha());
	}

	@Override
	public Scale betaScale() {
		return UnavailableScale.of(ScaleType.beta());
	}

	@Override
	public Scale gammaScale() {
		return UnavailableScale.of(ScaleType.gamma());
	}

	/**
	 * Only deltaFacet reads this scale, so overriding it affects just that one facet.
	 */
	@Override
	public Scale deltaScale() {
		return UnavailableScale.of(ScaleType.delta());
	}

	@Override
	public Facet lambdaPrimaryFacet() {
		return UnavailableFacet.of(FacetType.lambdaPrimary(), lambdaScale());
	}

	@Override
	public Scale epsilonScale() {
		return UnavailableScale.of(ScaleType.epsilon());
	}

	/**
	 * Four facets depend on this accessor: zeta primary, secondary, tertiary and quaternary.
	 */
	@Override
	public Scale zetaScale() {
		return UnavailableScale.of(ScaleType.zeta());
	}

	@Override
	public Scale etaScale() {
		return UnavailableScale.of(ScaleType.eta());
	}

	@Override
	public Facet alphaPrimaryFacet() {
		return UnavailableFacet.of(FacetType.alphaPrimary(), alphaScale());
	}

	@Override
	public Facet zetaSecondaryFacet() {
		return UnavailableFacet.of(FacetType.zetaSecondary(), zetaScale());
	}

	@Override
	public Facet deltaFacet() {
		return UnavailableFacet.of(FacetType.delta(), deltaScale());
	}

	/**
	 * muScale() is declared further down; Java dispatches the call on the runtime object, so the
	 * order of methods in the file has no effect.
	 */
	@Override
	public Facet muPrimaryFacet() {
		return UnavailableFacet.of(FacetType.muPrimary(), muScale());
	}

	@Override
	public Facet betaFacet() {
		return UnavailableFacet.of(FacetType.beta(), betaScale());
	}

	@Override
	public Facet iotaFacet() {
		return UnavailableFacet.of(FacetType.iota(), iotaScale());
	}

	@Override
	public Facet etaPrimaryFacet() {
		return UnavailableFacet.of(FacetType.etaPrimary(), etaScale());
	}

	/**
	 * Theta, beta, delta, epsilon and iota each pair with a single facet, unlike the tiered
	 * families.
	 */
	@Override
	public Scale thetaScale() {
		return UnavailableScale.of(ScaleType.theta());
	}

	@Override
	public Scale iotaScale() {
		return UnavailableScale.of(ScaleType.iota());
	}

	@Override
	public Scale kappaScale() {
		return UnavailableScale.of(ScaleType.kappa());
	}

	@Override
	public Facet alphaSecondaryFacet() {
		return UnavailableFacet.of(FacetType.alphaSecondary(), alphaScale());
	}

	@Override
	public Facet etaSecondaryFacet() {
		return UnavailableFacet.of(FacetType.etaSecondary(), etaScale());
	}

	@Override
	public Facet thetaFacet() {
		return UnavailableFacet.of(FacetType.theta(), thetaScale());
	}

	@Override
	public Facet kappaPrimaryFacet() {
		return UnavailableFacet.of(FacetType.kappaPrimary(), kappaScale());
	}

	/**
	 * Lambda feeds two facets, primary and secondary, as do eta, kappa and mu.
	 */
	@Override
	public Scale lambdaScale() {
		return UnavailableScale.of(ScaleType.lambda());
	}

	@Override
	public Facet gammaPrimaryFacet() {
		return UnavailableFacet.of(FacetType.gammaPrimary(), gammaScale());
	}

	@Override
	public Facet lambdaSecondaryFacet() {
		return UnavailableFacet.of(FacetType.lambdaSecondary(), lambdaScale());
	}

	@Override
	public Scale muScale() {
		return UnavailableScale.of(ScaleType.mu());
	}

	@Override
	public Facet zetaTertiaryFacet() {
		return UnavailableFacet.of(FacetType.zetaTertiary(), zetaScale());
	}

	/**
	 * Overriding epsilonFacet alone leaves epsilonScale() returning its placeholder, so other
	 * callers of the scale still see it as unavailable.
	 */
	@Override
	public Facet epsilonFacet() {
		return UnavailableFacet.of(FacetType.epsilon(), epsilonScale());
	}

	@Override
	public Facet gammaSecondaryFacet() {
		return UnavailableFacet.of(FacetType.gammaSecondary(), gammaScale());
	}

	@Override
	public Facet kappaSecondaryFacet() {
		return UnavailableFacet.of(FacetType.kappaSecondary(), kappaScale());
	}

	@Override
	public Facet muSecondaryFacet() {
		return UnavailableFacet.of(FacetType.muSecondary(), muScale());
	}

	@Override
	public Facet gammaTertiaryFacet() {
		return UnavailableFacet.of(FacetType.gammaTertiary(), gammaScale());
	}

	@Override
	public Facet alphaTertiaryFacet() {
		return UnavailableFacet.of(FacetType.alphaTertiary(), alphaScale());
	}

	/**
	 * Quaternary exists only for zeta; the other families stop at tertiary or earlier.
	 */
	@Override
	public Facet zetaQuaternaryFacet() {
		return UnavailableFacet.of(FacetType.zetaQuaternary(), zetaScale());
	}
}
