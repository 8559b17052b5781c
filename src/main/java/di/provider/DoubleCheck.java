package di.provider;

import di.provider.e;
import javax.inject.Provider;

/**
 * A {@link javax.inject.Provider Provider} implementation which remembers an instance after its
 * first successful initialization.
 */
public final class DoubleCheck<T> implements b.a_2<T>, Provider<T> {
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
    e.a(delegate);
    return (delegate instanceof DoubleCheck) ? delegate : new DoubleCheck<T>(delegate);
  }

  /** Returns a {@link b.a_2} wrapping {@code provider}. */
  @SuppressWarnings("unchecked")
  public static <T> b.a_2<T> lazy(Provider<T> provider) {
    if (provider instanceof b.a_2) {
      return (b.a_2<T>) provider;
    }
    return new DoubleCheck<T>(e.a(provider));
  }
}
