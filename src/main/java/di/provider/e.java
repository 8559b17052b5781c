package di.provider;

/**
 * Preconditions.
 */
public final class e {

  /**
   * Returns {@code reference}.
   *
   * @throws NullPointerException if {@code reference} is null
   */
  public static <T> T a(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
