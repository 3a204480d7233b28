/*
 * A protobuf-lite message holding a repeated list of Item messages (field 1), plus any
 * unrecognised wire bytes kept verbatim. Parsing goes through PARSER into the stream constructor,
 * which reads tags until end of input or a failed skip. The Builder collects items by merging
 * messages or parsed input, then hands its list to a new message in buildPartial, sharing lists
 * instead of copying them where it can. Serialization writes each item as field 1 followed by the
 * raw unknown bytes, and caches the size and initialization results after they are first computed.
 */
package app.cache.model;

import app.cache.protobuf.AbstractMessageLite;
import app.cache.protobuf.AbstractParser;
import app.cache.protobuf.ByteString;
import app.cache.protobuf.CodedInputStream;
import app.cache.protobuf.CodedOutputStream;
import app.cache.protobuf.ExtensionRegistryLite;
import app.cache.protobuf.GeneratedMessageLite;
import app.cache.protobuf.InvalidProtocolBufferException;
import app.cache.protobuf.MessageLite;
import app.cache.protobuf.MessageLiteOrBuilder;
import app.cache.protobuf.Parser;
import app.cache.protobuf.UninitializedMessageException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList extends
        GeneratedMessageLite implements
        MessageLiteOrBuilder {
  /**
   * Bytes of fields this class does not parse, written back after the items so a round trip keeps
   * them.
   */
  public final ByteString unknownFields;

  public ItemList(GeneratedMessageLite.Builder builder) {
    super(builder);
    this.unknownFields = builder.unknownFields;
  }
  public ItemList() {
    unknownFields = ByteString.EMPTY;
  }

  public ItemList(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    // Starts as the shared empty list, so a stream without field 1 yields an empty list rather
    // than null; an ArrayList is made only for the first item.
    items = Collections.emptyList();
    ByteString.Output unknownFieldsOutput =
            ByteString.newOutput();
    // Skipped fields are re-encoded into this stream, which must be flushed before its bytes are
    // read out, as the finally block does.
    CodedOutputStream unknownFieldsCodedOutput =
            CodedOutputStream.newInstance(
                    unknownFieldsOutput, 1);
    // Bit 0 records that items is an ArrayList owned by this parse, so it is allocated once and
    // later wrapped read-only.
    int mutable_bitField0_ = 0;
    try {
      boolean done = false;
      while (!done) {
        // Tag 0 means end of input; tag 10 is field 1 with wire type 2 (length-delimited), since
        // (1 << 3) | 2 = 10.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // unrecognised fields are kept as raw bytes
            if (!input.skipField(tag, unknownFieldsCodedOutput)) {
              done = true;
            }
            break;
          }
          case 10: {
            // field 1: an embedded Item message
            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
              items = new ArrayList<Item>();
              mutable_bitField0_ |= 0x00000001;
            }
            items.add(
                    input.readMessage(Item.PARSER, extensionRegistry));
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly read message so parseAndMerge can still merge what was read before the
      // error.
      e.unfinishedMessage = this;
      throw e;
    } catch (java.io.IOException e) {
      // Other I/O errors are wrapped so callers handle a single exception type, again carrying the
      // partial message.
      InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(
              e.getMessage());
      wrapped.unfinishedMessage = this;
      throw wrapped;
    } finally {
      // Runs on success and failure alike, so even a partial message exposes a read-only list.
      if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
        items = Collections.unmodifiableList(items);
      }
      try {
        unknownFieldsCodedOutput.flush();
      } catch (IOException e) {
      } finally {
        this.unknownFields = unknownFieldsOutput.toByteString();
      }
    }
  }

  public static Parser<ItemList> PARSER =
          new AbstractParser<ItemList>() {
            @Override
            public ItemList parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
              return new ItemList(input, extensionRegistry);
            }
          };

  public List<Item> items;

  @Override
  public MessageLite.Builder newBuilderForType() {
    return new Builder();
  }

  @Override
  public MessageLite.Builder toBuilder() {
    Builder builder = new Builder();
    builder.mergeFrom(this);
    return builder;
  }

  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // An empty list counts as initialized; one uninitialized item makes the whole message
    // uninitialized.
    for (int i = 0; i < items.size(); i++) {
      if (!items.get(i).isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
          throws java.io.IOException {
    // Computes and caches the sizes, including each item's, before writeMessage needs them for the
    // length prefixes.
    getSerializedSize();
    for (int i = 0; i < items.size(); i++) {
      output.writeMessage(1, items.get(i));
    }
    output.writeRawBytes(unknownFields);
  }

  public int memoizedSize = -1;
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < items.size(); i++) {
      // Each entry counts tag, length prefix and item bytes; an item of 5 bytes adds 1 + 1 + 5 =
      // 7.
      size += CodedOutputStream
              .computeMessageSize(1, items.get(i));
    }
    size += unknownFields.size();
    memoizedSize = size;
    return size;
  }

  public static final class Builder extends
          GeneratedMessageLite.Builder
          implements MessageLiteOrBuilder {

    @Override
    public Object clone() {
      // Goes through buildPartial, so this builder's list becomes read-only and its next append
      // copies it.
      return new Builder().mergeFrom(buildPartial());
    }

    @Override
    public GeneratedMessageLite.Builder cloneBuilder() {
      return new Builder().mergeFrom(buildPartial());
    }

    @Override
    public MessageLite build() {
      ItemList result = buildPartial();
      // Unlike buildPartial, rejects a message whose items are not all initialized.
      if (!result.isInitialized()) {
        throw new UninitializedMessageException();
      }
      return result;
    }

    public ItemList buildPartial() {
      ItemList result = new ItemList(this);
      // An owned list is frozen and bit 0 cleared, so message and builder share it read-only and a
      // later add in mergeFrom copies it first.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        items = Collections.unmodifiableList(items);
        bitField0_ = (bitField0_ & ~0x00000001);
      }
      result.items = items;
      return result;
    }

    @Override
    public GeneratedMessageLite.Builder mergeFromMessage(GeneratedMessageLite other) {
      mergeFrom((ItemList) other);
      return this;
    }

    public Builder mergeFrom(ItemList other) {
      // Merging the shared default instance, found by reference, changes nothing.
      if (other == ItemList.defaultInstance) return this;
      if (!other.items.isEmpty()) {
        // An empty builder adopts the other list without copying and marks it not owned; merging
        // [a] then [b] first adopts [a], then copies it into a new ArrayList and appends b.
        if (items.isEmpty()) {
          items = other.items;
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          if (!((bitField0_ & 0x00000001) == 0x00000001)) {
            items = new ArrayList<Item>(items);
            bitField0_ |= 0x00000001;
          }
          items.addAll(other.items);
        }

      }
      // Unknown bytes accumulate in merge order.
      unknownFields = unknownFields.concat(other.unknownFields);
      return this;
    }

    /**
     * Bit 0 is set only while items is an ArrayList this builder may modify.
     */
    public int bitField0_;

    public List<Item> items = Collections.emptyList();

    @Override
    public AbstractMessageLite.Builder mergeFromInput(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      parseAndMerge(input, extensionRegistry);
      return this;
    }

    @Override
    public MessageLite.Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      parseAndMerge(input, extensionRegistry);
      return this;
    }

    public Builder parseAndMerge(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      ItemList parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // The partly read message is still merged in the finally block before the exception
        // propagates.
        parsedMessage = (ItemList) e.unfinishedMessage;
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

  }

  /**
   * Shared empty message that mergeFrom recognises by identity.
   */
  public static final ItemList defaultInstance = new ItemList();

  static {
    defaultInstance.items = Collections.emptyList();
  }
}
