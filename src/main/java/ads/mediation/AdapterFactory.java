package ads.mediation;

/**
 * Builds one Adapter for each AdapterRequest passed in.
 */
public interface AdapterFactory {

  /**
   * Creates an Adapter for the given {@code adapterRequest}.
   */
  Adapter createAdapter(AdapterRequest adapterRequest);
}
