package app.transform;

import com.bumptech.glide.load.DataSource;

/**
 * Never matches; its factory always returns the shared instance.
 */
public class NeverMatcher implements Matcher2 {
	static final NeverMatcher INSTANCE = new NeverMatcher();
	private static final MatcherFactory FACTORY = new Factory();

	public static MatcherFactory getFactory() {
		return FACTORY;
	}

	@Override
	public boolean matches(Object model, Request2 request) {
		return false;
	}

	public static class Factory implements MatcherFactory {
		@Override
		public Matcher2 create(DataSource dataSource, boolean isScaleOnly) {
			return INSTANCE;
		}
	}
}
