/*
 * Provides each scale kind as one constant, built when the class loads and returned by its own
 * static factory. A private constructor keeps those twelve constants the only kinds, and with no
 * equals override they compare by identity. toString gives each kind's name.
 */
package query.core.model;

/** The kinds of scale a Selector has; each kind is one shared instance. */
public final class ScaleType {
	/**
	 * One constant for each of the twelve factories below; a new kind needs both a constant and a
	 * factory.
	 */
	private static final ScaleType ALPHA = new ScaleType("alpha");
	private static final ScaleType BETA = new ScaleType("beta");
	private static final ScaleType GAMMA = new ScaleType("gamma");
	private static final ScaleType DELTA = new ScaleType("delta");
	private static final ScaleType EPSILON = new ScaleType("epsilon");
	private static final ScaleType ZETA = new ScaleType("zeta");
	private static final ScaleType ETA = new ScaleType("eta");
	private static final ScaleType THETA = new ScaleType("theta");
	private static final ScaleType IOTA = new ScaleType("iota");
	private static final ScaleType KAPPA = new ScaleType("kappa");
	private static final ScaleType LAMBDA = new ScaleType("lambda");
	private static final ScaleType MU = new ScaleType("mu");

	private final String name;

	/**
	 * Private, so outside code cannot build a second alpha or any other kind that would be unequal
	 * to the shared one.
	 */
	private ScaleType(String name) {
		this.name = name;
	}

	/**
	 * Returns the name given at construction, for example "mu" for mu().
	 */
	@Override
	public String toString() {
		return name;
	}

	public static ScaleType alpha() {
		return ALPHA;
	}

	public static ScaleType beta() {
		return BETA;
	}

	public static ScaleType gamma() {
		return GAMMA;
	}

	public static ScaleType delta() {
		return DELTA;
	}

	public static ScaleType epsilon() {
		return EPSILON;
	}

	public static ScaleType zeta() {
		return ZETA;
	}

	public static ScaleType eta() {
		return ETA;
	}

	public static ScaleType theta() {
		return THETA;
	}

	public static ScaleType iota() {
		return IOTA;
	}

	public static ScaleType kappa() {
		return KAPPA;
	}

	public static ScaleType lambda() {
		return LAMBDA;
	}

	public static ScaleType mu() {
		return MU;
	}
}
