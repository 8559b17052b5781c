package b;

/**
 * A lazily computed value: {@link #get} computes it on its first call and returns the same value
 * on every call after.
 */
public interface a_2<T> {
  T get();
}
