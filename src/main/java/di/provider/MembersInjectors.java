package di.provider;

import dagger.MembersInjector;

/**
 * Factory class containing static methods which operate on {@link MembersInjector} members
 * injectors.
 */
public final class MembersInjectors {

  /**
   * Calls {@link MembersInjector#injectMembers} on {@code instance} and returns the same instance.
   */
  public static <T> T injectInstance(MembersInjector<T> membersInjector, T instance) {
    membersInjector.injectMembers(instance);
    return instance;
  }

  @SuppressWarnings("unchecked")
  public static <T> MembersInjector<T> noOpInjector() {
    return (MembersInjector<T>) NoOpMembersInjector.INSTANCE;
  }

  private static enum NoOpMembersInjector implements MembersInjector<Object> {
    INSTANCE;

    @Override
    public void injectMembers(Object instance) {
      Preconditions.checkNotNull(instance);
    }
  }
}
