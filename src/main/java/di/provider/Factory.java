package di.provider;

import javax.inject.Provider;

/**
 * A factory: a {@link Provider} of the instances that it makes.
 */
public interface Factory<T> extends Provider<T> {
}
