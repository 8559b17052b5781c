package b;

/**
 * Injects dependencies into the fields and methods of an instance.
 */
public interface b_2<T> {
  void injectMembers(T instance);
}
