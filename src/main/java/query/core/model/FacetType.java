/*
 * Provides each facet kind as one constant, built when the class loads and returned by its own
 * static factory; the private constructor means no other instances are built outside this class.
 * FacetType does not override equals, so kinds compare by identity. That is sound only because
 * each factory returns the same constant every time. An instance's only state is its name, which
 * toString returns.
 */
package query.core.model;

/** The kinds of facet a Selector has; each kind is one shared instance. */
public final class FacetType {
	/**
	 * Twenty-three kinds in all. Adding one needs both a constant here and a factory below that
	 * returns it, or callers have no way to reach it.
	 */
	private static final FacetType ZETA_PRIMARY = new FacetType("zetaPrimary");
	private static final FacetType ZETA_SECONDARY = new FacetType("zetaSecondary");
	private static final FacetType ZETA_TERTIARY = new FacetType("zetaTertiary");
	private static final FacetType ZETA_QUATERNARY = new FacetType("zetaQuaternary");
	private static final FacetType ALPHA_PRIMARY = new FacetType("alphaPrimary");
	private static final FacetType ALPHA_SECONDARY = new FacetType("alphaSecondary");
	private static final FacetType ALPHA_TERTIARY = new FacetType("alphaTertiary");
	private static final FacetType GAMMA_PRIMARY = new FacetType("gammaPrimary");
	private static final FacetType GAMMA_SECONDARY = new FacetType("gammaSecondary");
	private static final FacetType GAMMA_TERTIARY = new FacetType("gammaTertiary");
	private static final FacetType LAMBDA_PRIMARY = new FacetType("lambdaPrimary");
	private static final FacetType LAMBDA_SECONDARY = new FacetType("lambdaSecondary");
	private static final FacetType MU_PRIMARY = new FacetType("muPrimary");
	private static final FacetType MU_SECONDARY = new FacetType("muSecondary");
	private static final FacetType ETA_PRIMARY = new FacetType("etaPrimary");
	private static final FacetType ETA_SECONDARY = new FacetType("etaSecondary");
	private static final FacetType KAPPA_PRIMARY = new FacetType("kappaPrimary");
	private static final FacetType KAPPA_SECONDARY = new FacetType("kappaSecondary");
	/**
	 * The single kinds carry no Primary or Secondary suffix; as with the rest, each name is
	 * spelled like its factory.
	 */
	private static final FacetType BETA = new FacetType("beta");
	private static final FacetType DELTA = new FacetType("delta");
	private static final FacetType EPSILON = new FacetType("epsilon");
	private static final FacetType IOTA = new FacetType("iota");
	private static final FacetType THETA = new FacetType("theta");

	/**
	 * Read only by toString; equality ignores it, so two kinds with the same name would still be
	 * unequal objects.
	 */
	private final String name;

	/**
	 * Private, so the constants above are the only kinds, and == between two kinds is a full
	 * comparison.
	 */
	private FacetType(String name) {
		this.name = name;
	}

	/**
	 * Returns the name given at construction, for example "zetaPrimary" for zetaPrimary(), so logs
	 * show the kind instead of an identity hash.
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Returns the same object on every call, so zetaPrimary() == zetaPrimary() is true; the same
	 * holds for each factory below.
	 */
	public static FacetType zetaPrimary() {
		return ZETA_PRIMARY;
	}

	public static FacetType zetaSecondary() {
		return ZETA_SECONDARY;
	}

	public static FacetType zetaTertiary() {
		return ZETA_TERTIARY;
	}

	public static FacetType zetaQuaternary() {
		return ZETA_QUATERNARY;
	}

	public static FacetType alphaPrimary() {
		return ALPHA_PRIMARY;
	}

	public static FacetType alphaSecondary() {
		return ALPHA_SECONDARY;
	}

	public static FacetType alphaTertiary() {
		return ALPHA_TERTIARY;
	}

	public static FacetType gammaPrimary() {
		return GAMMA_PRIMARY;
	}

	public static FacetType gammaSecondary() {
		return GAMMA_SECONDARY;
	}

	public static FacetType gammaTertiary() {
		return GAMMA_TERTIARY;
	}

	public static FacetType lambdaPrimary() {
		return LAMBDA_PRIMARY;
	}

	public static FacetType lambdaSecondary() {
		return LAMBDA_SECONDARY;
	}

	public static FacetType muPrimary() {
		return MU_PRIMARY;
	}

	public static FacetType muSecondary() {
		return MU_SECONDARY;
	}

	public static FacetType etaPrimary() {
		return ETA_PRIMARY;
	}

	public static FacetType etaSecondary() {
		return ETA_SECONDARY;
	}

	public static FacetType kappaPrimary() {
		return KAPPA_PRIMARY;
	}

	public static FacetType kappaSecondary() {
		return KAPPA_SECONDARY;
	}

	public static FacetType beta() {
		return BETA;
	}

	public static FacetType delta() {
		return DELTA;
	}

	public static FacetType epsilon() {
		return EPSILON;
	}

	public static FacetType iota() {
		return IOTA;
	}

	public static FacetType theta() {
		return THETA;
	}
}
