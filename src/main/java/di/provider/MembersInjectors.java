package di.provider;

import di.provider.e;

/**
 * Factory class containing static methods which operate on {@link b.b_2} members injectors.
 */
public final class MembersInjectors {

  /**
   * Calls {@link b.b_2#injectMembers} on {@code instance} and returns the same instance.
   */
  public static <T> T injectInstance(b.b_2<T> membersInjector, T instance) {
    membersInjector.injectMembers(instance);
    return instance;
  }

  @SuppressWarnings("unchecked")
  public static <T> b.b_2<T> noOpInjector() {
    return (b.b_2<T>) NoOpMembersInjector.INSTANCE;
  }

  private static enum NoOpMembersInjector implements b.b_2<Object> {
    INSTANCE;

    @Override
    public void injectMembers(Object instance) {
      e.a(instance);
    }
  }
}
