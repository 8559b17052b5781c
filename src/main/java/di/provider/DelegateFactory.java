package di.provider;

import javax.inject.Provider;

/**
 * A factory that receives its delegate provider in a second phase, after construction.
 */
public final class DelegateFactory<T> implements Factory<T> {
  private Provider<T> delegate;

  /** Returns the instance returned by the delegate */
  @Override
  public T get() {
    if (delegate == null) {
      throw new IllegalStateException();
    }
    return delegate.get();
  }

  /**
   * Sets the delegate.
   *
   * @throws IllegalArgumentException if {@code delegate} is null
   * @throws IllegalStateException if {@code setDelegate} has already been called
   *      successfully
   */
  public void setDelegate(Provider<T> delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException();
    }
    if (this.delegate != null) {
      throw new IllegalStateException();
    }
    this.delegate = delegate;
  }
}
