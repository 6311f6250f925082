/*
 * Reads protobuf-style fields one at a time. nextField advances to the next field and may throw
 * ProtoParseException. getTag and getLastTag report tags, and each typed read method returns the
 * current field's value as the matching Java type. The list variants return nothing and put values
 * into the caller's list. Message and group reads need a schema and an extension registry.
 */
package ads.mediation;

import java.util.List;

public interface ProtoReader {

  int getTag();

  int getLastTag();

  /**
   * This is the only method here that declares the checked ProtoParseException.
   */
  boolean nextField() throws ProtoParseException;

  double readDouble();

  float readFloat();

  long readUInt64Field();

  long readInt64();

  int readInt32();

  long readFixed64();

  int readFixed32();

  boolean readBool();

  String readString();

  String readStringRequireUtf8();

  <T> T readMessage(Schema<T> schema, ExtensionRegistry extensionRegistry);

  /**
   * The group readers are marked deprecated, unlike readMessage.
   */
  @Deprecated
  <T> T readGroup(Schema<T> schema, ExtensionRegistry extensionRegistry);

  ByteString readBytes();

  int readUInt32Value();

  int readEnum();

  int readSFixed32();

  long readSFixed64Value();

  int readSInt32();

  long readSInt64Value();

  void readDoubleList(List<Double> target);

  void readFloatList(List<Float> target);

  void readInt64List(List<Long> target);

  void readUInt64List(List<Long> target);

  void readFixed64List(List<Long> target);

  void readInt32List(List<Integer> target);

  void readFixed32List(List<Integer> target);

  void readBoolList(List<Boolean> target);

  void readBytesList(List<ByteString> target);

  <T> void readMessageList(List<T> target, Schema<T> schema,
      ExtensionRegistry extensionRegistry);

  @Deprecated
  <T> void readGroupList(List<T> target, Schema<T> schema,
      ExtensionRegistry extensionRegistry);

  void readUInt32List(List<Integer> target);

  void readEnumList(List<Integer> target);

  void readSFixed32List(List<Integer> target);

  void readSFixed64List(List<Long> target);

  void readSInt32List(List<Integer> target);

  void readSInt64List(List<Long> target);
}
