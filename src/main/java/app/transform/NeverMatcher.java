/*
 * A Glide transition that never animates: transition always returns false, so Glide sets the
 * resource on the target itself, and the factory returns one shared instance.
 */
package app.transform;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * Never matches; its factory always returns the shared instance.
 */
public class NeverMatcher implements Transition {
	/**
	 * Built once at class load; build returns this same object for every data source and scale
	 * flag.
	 */
	static final NeverMatcher INSTANCE = new NeverMatcher();
	private static final TransitionFactory FACTORY = new Factory();

	public static TransitionFactory getFactory() {
		return FACTORY;
	}

	@Override
	public boolean transition(Object model, Transition.ViewAdapter request) {
		return false;
	}

	public static class Factory implements TransitionFactory {
		@Override
		public Transition build(DataSource dataSource, boolean isScaleOnly) {
			return INSTANCE;
		}
	}
}
