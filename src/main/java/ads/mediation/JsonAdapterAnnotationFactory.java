/*
 * Builds a value adapter for any type whose raw class carries AdapterAnnotation. It constructs the
 * class named by the annotation through the constructor registry, then turns that instance into an
 * adapter according to its kind. The result is optionally wrapped to be null-safe.
 */
package ads.mediation;

public final class JsonAdapterAnnotationFactory implements AdapterFactory {
  public final ConstructorRegistry constructorRegistry;

  public JsonAdapterAnnotationFactory(ConstructorRegistry constructorRegistry) {
    this.constructorRegistry = constructorRegistry;
  }

  @Override
  public <T> ValueAdapter<T> create(JsonContext context, TypeInfo<T> type) {
    AdapterAnnotation annotation = type.getRawType().getAnnotation(AdapterAnnotation.class);
    // Returning null signals that this factory does not handle the type.
    if (annotation == null) {
      return null;
    }
    return (ValueAdapter<T>) resolveAdapter(constructorRegistry, context, type, annotation);
  }

  public ValueAdapter<?> resolveAdapter(ConstructorRegistry constructorRegistry,
      JsonContext context, TypeInfo<?> typeInfo, AdapterAnnotation annotation) {
    Class<?> value = annotation.value();
    TypeInfo<?> adapterTypeInfo =  TypeInfo.of(value);
    // A new instance comes from the registry's constructor on each call.
    Object instance = constructorRegistry.get(adapterTypeInfo).construct();

    ValueAdapter<?> adapter;
    if (instance instanceof ValueAdapter) {
      adapter = (ValueAdapter<?>) instance;
    } else if (instance instanceof AdapterFactory) {
      AdapterFactory adapterFactory = (AdapterFactory) instance;
      // A nested factory may itself return null. The null check below then skips null-safe
      // wrapping and passes that null to the caller.
      adapter = adapterFactory.create(context, typeInfo);
    } else {
      boolean serializer = instance instanceof Serializer;
      boolean deserializer = instance instanceof Deserializer;
      // An instance that is only a serializer or only a deserializer still gets a TreeAdapter,
      // with the missing half passed as null.
      if (serializer || deserializer) {
        Serializer<?> jsonSerializer = serializer ? (Serializer<?>)instance : null;
        Deserializer<?> jsonDeserializer = deserializer ? (Deserializer<?>)instance : null;
        adapter = new TreeAdapter<>(
            jsonSerializer, jsonDeserializer, context, typeInfo, null);
      } else {
        // Any other kind of instance is rejected with an exception naming its class and the target
        // type.
        throw new IllegalArgumentException("Invalid attempt to bind an instance of "
            + instance.getClass().getName() + " as a @JsonAdapter for " + typeInfo.toString()
            + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory,"
            + " JsonSerializer or JsonDeserializer.");
      }
    }

    // Wraps the adapter only when the annotation asks for null safety.
    if (adapter != null && annotation.nullSafe()) {
      adapter = adapter.nullSafe();
    }

    return adapter;
  }
}
