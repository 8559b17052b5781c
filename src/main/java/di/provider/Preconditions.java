package di.provider;

/**
 * Preconditions.
 */
public final class Preconditions {

  /**
   * Returns {@code reference}.
   *
   * @throws NullPointerException if {@code reference} is null
   */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
