/*
 * Holds a message with one optional int32 field (number 1) plus extensions and any unrecognised
 * fields, and moves it to and from the protocol-buffers wire format. Parsing goes from PARSER
 * through the stream constructor, which fills number_, a presence bit in bitField0_ and the raw
 * bytes of unknown fields. Builder collects values, and buildPartial copies them into a new
 * message. writeTo emits field 1, then extensions numbered below 200, then the unknown bytes. Size
 * and initialization results are memoized in the public memo fields.
 */
package app.cache.model;

import java.io.IOException;
import app.cache.core.lib.proto.runtime.AbstractMessageLite;
import app.cache.core.lib.proto.runtime.AbstractParser;
import app.cache.core.lib.proto.runtime.ByteString;
import app.cache.core.lib.proto.runtime.CodedInputStream;
import app.cache.core.lib.proto.runtime.CodedOutputStream;
import app.cache.core.lib.proto.runtime.ExtensionRegistryLite;
import app.cache.core.lib.proto.runtime.GeneratedMessageLite;
import app.cache.core.lib.proto.runtime.InvalidProtocolBufferException;
import app.cache.core.lib.proto.runtime.ItemOrBuilder;
import app.cache.core.lib.proto.runtime.MessageLite;
import app.cache.core.lib.proto.runtime.Parser;
import app.cache.core.lib.proto.runtime.UninitializedMessageException;

public final class CountedMessage extends GeneratedMessageLite.ExtendableMessage<CountedMessage> implements ItemOrBuilder {
  /**
   * parsePartialFrom runs the stream constructor and does not call isInitialized, so a message
   * whose extensions are incomplete is still returned.
   */
  public static Parser<CountedMessage> PARSER =
      new AbstractParser<CountedMessage>() {
        @Override
        public CountedMessage parsePartialFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          return new CountedMessage(input, extensionRegistry);
        }
  };

  public final ByteString unknownFields;
  /**
   * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Java matches
   * switch labels by value, so writing default before case 8 does not change which branch runs.
   */
  public CountedMessage(CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    ByteString.Output unknownFieldsOutput =
        ByteString.newOutput();
    CodedOutputStream unknownFieldsCodedOutput =
        CodedOutputStream.newInstance(
            unknownFieldsOutput, 1);
    try {
      number_ = 0;
      
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                     extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // field 1, varint
          case 8: {
            bitField0_ |= 0x00000001;
            number_ = input.readInt32();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so that Builder.mergeFrom can still merge the fields
      // read before the error.
      e.unfinishedMessage = this;
      throw e;
    } catch (IOException e) {
      // Any other I/O failure is rethrown as the parse exception type, carrying the same partial
      // message.
      InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(
          e.getMessage());
      wrapped.unfinishedMessage = this;
      throw wrapped;
    } finally {
      try {
        unknownFieldsCodedOutput.flush();
      } catch (IOException e) {
        // a failed flush is ignored; whatever was buffered is kept
      } finally {
        // Runs on success and on failure, so the final field unknownFields is always assigned
        // before the constructor exits.
        this.unknownFields = unknownFieldsOutput.toByteString();
      }
      // Extensions are frozen even when parsing failed.
      extensions.makeImmutable();
    }
  }
  public CountedMessage(GeneratedMessageLite.ExtendableBuilder<CountedMessage, ?> builder) {
    super(builder);
    // number_ and bitField0_ are not copied here; buildPartial sets them after this constructor
    // returns.
    this.unknownFields = builder.unknownFields;
  }
  public CountedMessage() { this.unknownFields = ByteString.EMPTY; }
  
  /**
   * Builder.mergeFrom checks this instance by identity and skips it.
   */
  public static final CountedMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new CountedMessage();
    DEFAULT_INSTANCE.number_ = 0;
  }
  
  @Override
  public MessageLite getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }
  
  /**
   * Bit 0x1 marks number_ as present. writeTo, getSerializedSize and mergeFrom read number_ only
   * when this bit is set.
   */
  public int bitField0_;
  public int number_;
  
  /**
   * -1 means not yet computed, 0 means false and 1 means true. Only extensions are checked,
   * because field 1 is optional.
   */
  public byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    if (!extensionsAreInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    
    memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Called first so that memoizedSize is filled before any bytes are written.
    getSerializedSize();
    GeneratedMessageLite.ExtendableMessage<CountedMessage>.ExtensionWriter extensionWriter =
      newExtensionWriter();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeInt32(1, number_);
    }
    // extensions with field numbers below 200
    extensionWriter.writeUntil(200, output);
    output.writeRawBytes(unknownFields);
  }
  
  /**
   * -1 means not yet computed. Example: with number_ = 5 present, no extensions and no unknown
   * bytes, the size is 1 tag byte plus 1 varint byte, giving 2. A negative number_ takes a 10-byte
   * varint, giving 11.
   */
  public int memoizedSize = -1;
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;
  
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream
        .computeInt32Size(1, number_);
    }
    size += extensionsSerializedSize();
    size += unknownFields.size();
    memoizedSize = size;
    return size;
  }
  
  @Override
  public MessageLite.Builder newBuilderForType() { return new Builder(); }
  @Override
  public MessageLite.Builder toBuilder() {
    return new Builder().mergeFrom(this);
  }
  
  public static final class Builder extends
      GeneratedMessageLite.ExtendableBuilder<
        CountedMessage, Builder>
      implements ItemOrBuilder {
    
    @Override
    public MessageLite build() {
      CountedMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw new UninitializedMessageException();
      }
      return result;
    }
    
    /**
     * number_ is copied even when its bit is clear, but the result's presence bit is set only when
     * the builder's bit was set.
     */
    public CountedMessage buildPartial() {
      CountedMessage result = new CountedMessage(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      result.number_ = number_;
      result.bitField0_ = to_bitField0_;
      return result;
    }
    
    @Override
    public Object clone() {
      // Copies the builder by building a partial message and merging it into a fresh Builder.
      // cloneBuilder does the same.
      return new Builder().mergeFrom(buildPartial());
    }
    @Override
    public GeneratedMessageLite.Builder cloneBuilder() {
      return new Builder().mergeFrom(buildPartial());
    }
    @Override
    public GeneratedMessageLite.Builder mergeFromMessage(GeneratedMessageLite other) {
      mergeFrom((CountedMessage) other);
      return this;
    }
    
    public Builder mergeFrom(CountedMessage other) {
      // Fields present in other overwrite this builder's fields. Absent fields leave them as they
      // are.
      if (other == CountedMessage.DEFAULT_INSTANCE) return this;
      if (((other.bitField0_ & 0x00000001) == 0x00000001)) {
        int value = other.number_;
        bitField0_ |= 0x00000001;
        number_ = value;
      }
      mergeExtensionFields(other);
      // Unknown bytes are appended, not replaced, so merging the same message twice repeats them.
      this.unknownFields = this.unknownFields.concat(other.unknownFields);
      return this;
    }
    
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // On a parse error the finally block still merges the partial message and then rethrows. On
      // success it merges the full result.
      CountedMessage parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (CountedMessage) e.unfinishedMessage;
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Both stream-merge overrides delegate to mergeFrom, so their behaviour on errors is the same.
     */
    @Override
    public AbstractMessageLite.Builder mergeFromStream(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      mergeFrom(input, extensionRegistry);
      return this;
    }
    @Override
    public MessageLite.Builder mergeFromInput(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      mergeFrom(input, extensionRegistry);
      return this;
    }
    public int bitField0_;
    
    public int number_;
  }
}
