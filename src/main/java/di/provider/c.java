package di.provider;

import javax.inject.Provider;

/**
 * A factory: a {@link Provider} of the instances that it makes.
 */
public interface c<T> extends Provider<T> {
}
