/*
 * Builds a new CacheManager on every get call from the registration set read through the held
 * provider, which get casts to LazyProvider before reading.
 */
package ads.mediation;

import java.util.Set;

/**
 * Creates a CacheManager from the provided set of registrations.
 */
public final class CacheSetProvider implements Supplier {
  public final Provider<Set<Registration<CacheListener>>> setProvider;

  public CacheSetProvider(Provider<Set<Registration<CacheListener>>> setProvider) {
    this.setProvider = setProvider;
  }

  @Override
  public final Object get() {
    Set set =
        ((LazyProvider) setProvider).get();
    return new CacheManager(set);
  }
}
