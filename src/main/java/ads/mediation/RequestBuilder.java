package ads.mediation;

/** Builder for AdRequestMessage. */
public final class RequestBuilder
    extends MessageBuilder<AdRequestMessage, RequestBuilder>
    implements MessageOrBuilder {

  public RequestBuilder() {
    super(AdRequestMessage.getDefaultInstance());
  }

  public RequestBuilder(ExtensionRegistry extensionRegistry) {
    super(AdRequestMessage.getDefaultInstance());
  }

  /**
   * Returns this so calls can chain. A built message may still be shared, so it is copied before
   * the count is changed.
   */
  public final RequestBuilder setCount(int t) {
    // Copy the message before changing it once it has been built.
    if (isBuilt) {
      copyOnWrite();
      isBuilt = false;
    }
    AdRequestMessage.setCount((AdRequestMessage) instance, t);
    return this;
  }
}
