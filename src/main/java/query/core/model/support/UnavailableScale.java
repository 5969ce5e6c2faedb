package query.core.model.support;

import query.core.model.Scale;
import query.core.model.ScaleType;

/** Placeholder for a scale a selector does not supply: it keeps its type and reports itself unsupported. */
public final class UnavailableScale extends Scale {
	private final ScaleType type;

	private UnavailableScale(ScaleType type) {
		this.type = type;
	}

	public static UnavailableScale of(ScaleType type) {
		return new UnavailableScale(type);
	}

	@Override
	public ScaleType getType() {
		return type;
	}

	@Override
	public boolean isSupported() {
		// Always false, so callers can tell this placeholder from a scale the selector really
		// supplies.
		return false;
	}
}
