/*
 * Checks the provider helpers: DoubleCheck's scoped and lazy wrappers, DelegateFactory's one-time
 * delegate, and MembersInjectors. Counting records how often a wrapped provider really ran, so the
 * tests can tell a cached result from a new call.
 */
package di.provider;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;
import org.junit.Test;

public class ProvidersTest {

  /** A provider that makes a new object on every call and counts the calls. */
  static class Counting implements Provider<Object> {
    int calls;

    @Override
    public Object get() {
      calls++;
      return new Object();
    }
  }

  @Test
  public void scopedAndLazyProvidersCallTheWrappedProviderOnce() {
    Counting counting = new Counting();
    Provider<Object> scoped = DoubleCheck.setDelegate(counting);
    assertSame(scoped.get(), scoped.get());
    // Wrapping a provider that is already scoped, or making it lazy, returns the same object
    // instead of adding another layer.
    assertSame(scoped, DoubleCheck.setDelegate(scoped));
    assertSame(scoped, DoubleCheck.lazy(scoped));

    dagger.Lazy<Object> lazy = DoubleCheck.lazy(counting);
    assertSame(lazy.get(), lazy.get());
    // The count is 2: one call from the scoped wrapper and one from the lazy one. The second get
    // on each added none.
    assertEquals(2, counting.calls);
    assertThrows(NullPointerException.class, () -> DoubleCheck.lazy(null));
  }

  @Test
  public void recursiveCallReturningAnotherInstanceThrows() {
    // The list lets the lambda reach the scoped provider before that provider exists.
    List<Provider<Object>> self = new ArrayList<>();
    Counting counting = new Counting();
    // Trace: the outer get runs the lambda with calls 0, so recurse makes object A and calls the
    // scoped provider again. The inner call sees calls 1 and returns object B. The outer call then
    // returns A, which differs from B, so the get throws.
    self.add(DoubleCheck.setDelegate(() -> counting.calls == 0 ? recurse(counting, self.get(0)) : counting.get()));
    assertThrows(IllegalStateException.class, () -> self.get(0).get());
  }

  private static Object recurse(Counting counting, Provider<Object> scoped) {
    Object made = counting.get();
    scoped.get();
    return made;
  }

  @Test
  public void delegateFactoryTakesOneDelegate() {
    DelegateFactory<String> factory = new DelegateFactory<>();
    // get throws until a delegate is set; a null delegate and a second delegate are both rejected.
    assertThrows(IllegalStateException.class, factory::get);
    assertThrows(IllegalArgumentException.class, () -> factory.setDelegate(null));
    factory.setDelegate(() -> "made");
    assertEquals("made", factory.get());
    assertThrows(IllegalStateException.class, () -> factory.setDelegate(() -> "other"));
  }

  @Test
  public void membersInjectors() {
    List<String> injected = new ArrayList<>();
    String instance = "instance";
    // The injector runs on the instance, and the same instance comes back; injected::add records
    // the call.
    assertSame(instance, MembersInjectors.injectInstance(injected::add, instance));
    assertEquals(List.of(instance), injected);
    assertSame(instance, MembersInjectors.injectInstance(MembersInjectors.<String>noOpInjector(), instance));
    // Even the no-op injector rejects a null instance.
    assertThrows(NullPointerException.class, () -> MembersInjectors.<String>noOpInjector().injectMembers(null));
  }
}
