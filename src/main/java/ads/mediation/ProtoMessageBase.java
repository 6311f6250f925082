package ads.mediation;

/**
 * Constructing this class or any subclass always ends in a NullPointerException.
 */
public abstract class ProtoMessageBase extends ProtoMessage implements MessageLite {

  public UnknownFields unknownFields;

  public ProtoMessageBase() {
    // Creates the field set, then always fails.
    UnknownFields.create();
    throw null;
  }
}
