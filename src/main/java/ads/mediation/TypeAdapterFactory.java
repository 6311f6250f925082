/*
 * Declares a per-class TypeAdapter lookup together with a separate presence check.
 */
package ads.mediation;

public interface TypeAdapterFactory {
  boolean hasAdapter(Class clazz);

  TypeAdapter getAdapter(Class clazz);
}
