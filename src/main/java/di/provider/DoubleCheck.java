package di.provider;

import dagger.Lazy;
import javax.inject.Provider;

/**
 * A {@link javax.inject.Provider Provider} implementation which remembers an instance after its
 * first successful initialization.
 */
public final class DoubleCheck<T> implements Lazy<T>, Provider<T> {
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider<T> provider) {
    assert provider != null;
    this.provider = provider;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // A recursive call through the provider may already have stored an instance.
          Object currentInstance = instance;
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                + currentInstance + " & " + result);
          }
          instance = result;
          /* Null out the reference to the provider. We are never going to need it again, so we
           * can make it eligible for GC. */
          provider = null;
        }
      }
    }
    return (T) result;
  }

  public static <T> Provider<T> setDelegate(Provider<T> delegate) {
    Preconditions.checkNotNull(delegate);
    return (delegate instanceof DoubleCheck) ? delegate : new DoubleCheck<T>(delegate);
  }

  /** Returns a {@link Lazy} wrapping {@code provider}. */
  @SuppressWarnings("unchecked")
  public static <T> Lazy<T> lazy(Provider<T> provider) {
    if (provider instanceof Lazy) {
      return (Lazy<T>) provider;
    }
    return new DoubleCheck<T>(Preconditions.checkNotNull(provider));
  }
}
