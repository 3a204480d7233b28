/*
 * Holds a protocol-buffer style record with six optional fields (four int32 values and two nested
 * ConfigOrBuilder messages) plus extensions and unknown fields, and converts it to and from the
 * wire format. Reading goes through PARSER into the stream constructor, which fills fields tag by
 * tag and sets one presence bit per field it sees. getSerializedSize and writeTo emit only the
 * fields whose bit is set, in field-number order, then extensions, then unknown bytes. Builder
 * gathers values and presence bits, merges them from other records or streams, and buildPartial or
 * build turns them into a new Record.
 */
package app.cache.model;

import app.cache.protobuf.AbstractParser;
import app.cache.protobuf.ByteString;
import app.cache.protobuf.CodedInputStream;
import app.cache.protobuf.CodedOutputStream;
import app.cache.protobuf.ExtensionRegistryLite;
import app.cache.protobuf.GeneratedMessageLite;
import app.cache.protobuf.InvalidProtocolBufferException;
import app.cache.protobuf.ItemOrBuilder;
import app.cache.protobuf.MessageLite;
import app.cache.protobuf.Parser;
import app.cache.protobuf.UninitializedMessageException;
import java.io.IOException;
import app.common.util.text.BuilderStringDecoder;

public final class Record extends GeneratedMessageLite.ExtendableMessage<Record> implements ItemOrBuilder {
    /**
     * Uses the stream constructor directly, so the result is not checked for required fields;
     * callers that need that check use Builder.build.
     */
    public static Parser<Record> PARSER = new AbstractParser<Record>() {
        @Override
        public Record parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            return new Record(input, extensionRegistry, null);
        }
    };
    public static final Record DEFAULT_INSTANCE;

    static {
        // The shared empty record: every number is zero, both nested fields point at
        // ConfigOrBuilder.DEFAULT_INSTANCE, and presenceBits stays 0, so every has-check on it is
        // false.
        DEFAULT_INSTANCE = new Record();
        DEFAULT_INSTANCE.start = 0;
        DEFAULT_INSTANCE.end = 0;
        ConfigOrBuilder defaultConfig = ConfigOrBuilder.DEFAULT_INSTANCE;
        DEFAULT_INSTANCE.label = defaultConfig;
        DEFAULT_INSTANCE.count = 0;
        DEFAULT_INSTANCE.extra = defaultConfig;
        DEFAULT_INSTANCE.flags = 0;
    }

    /**
     * Bytes of fields this class does not know, kept in wire form so writeTo can emit them again
     * unchanged.
     */
    public final ByteString unknownFields;
    public int start;
    public int end;
    public ConfigOrBuilder label;
    public int count;
    public ConfigOrBuilder extra;
    public int flags;
    /**
     * Presence bits: 0x01 start, 0x02 end, 0x04 label, 0x08 count, 0x10 extra, 0x20 flags. The bit
     * order differs from the field numbers for count and extra.
     */
    public int presenceBits;
    /**
     * -1 means not yet computed, 0 means known to be missing a required field, and 1 means known
     * to be complete.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed; getSerializedSize caches its sum here.
     */
    public int memoizedSerializedSize = -1;

    // The marker argument is unused; it only tells this constructor apart.
    public Record(CodedInputStream input, ExtensionRegistryLite extensionRegistry, ConstructorMarker marker) {
        // Starts from the same values as DEFAULT_INSTANCE, so any field absent from the input
        // keeps its default and its bit stays clear.
        try {
            start = 0;
            end = 0;
            label = ConfigOrBuilder.DEFAULT_INSTANCE;
            count = 0;
            extra = label;
            flags = 0;
            // Unrecognised fields are copied into this buffer as they are read, and the buffer
            // becomes unknownFields once reading ends.
            ByteString.Output unknownFieldsOutput = ByteString.newOutput();
            CodedOutputStream output = CodedOutputStream.newInstance(unknownFieldsOutput, 1);
            try {
                boolean done = false;
                while (!done) {
                    try {
                        // Keeps the checked exceptions below catchable.
                        if (false) {
                            throw (InvalidProtocolBufferException) null;
                        }

                        // A tag is the field number shifted left three bits, ORed with the wire
                        // type. For example, 26 is field 3 (3 << 3 = 24) plus type 2 for
                        // length-delimited, and 8 is field 1 with varint type 0. readTag returns 0
                        // at the end of the input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                presenceBits |= 0x00000001;
                                start = input.readInt32();
                                break;
                            case 16:
                                presenceBits |= 0x00000002;
                                end = input.readInt32();
                                break;
                            case 26: {
                                ConfigOrBuilder.Builder subBuilder = null;
                                // If label has already appeared earlier in the same input, the new
                                // occurrence is merged onto the earlier one instead of replacing
                                // it. For example, two tag-26 entries yield one label that
                                // combines both.
                                if ((presenceBits & 0x00000004) == 0x00000004) {
                                    subBuilder = label.toBuilder();
                                }
                                label = input.readMessage(ConfigOrBuilder.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(label);
                                    label = subBuilder.buildPartial();
                                }
                                presenceBits |= 0x00000004;
                                break;
                            }
                            // Tag 34 is field 4, length-delimited; it goes into extra and sets bit
                            // 0x10, not 0x08.
                            case 34: {
                                ConfigOrBuilder.Builder subBuilder = null;
                                if ((presenceBits & 0x00000010) == 0x00000010) {
                                    subBuilder = extra.toBuilder();
                                }
                                extra = input.readMessage(ConfigOrBuilder.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(extra);
                                    extra = subBuilder.buildPartial();
                                }
                                presenceBits |= 0x00000010;
                                break;
                            }
                            // Tag 40 is field 5, a varint; it sets bit 0x08.
                            case 40:
                                presenceBits |= 0x00000008;
                                count = input.readInt32();
                                break;
                            case 48:
                                presenceBits |= 0x00000020;
                                flags = input.readInt32();
                                break;
                            // Unknown tags and extensions go to parseUnknownField; when it returns
                            // false, reading stops as if the input had ended.
                            default: {
                                if (!parseUnknownField(input, output, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches the partly filled record so Builder.mergeFrom can keep the
                        // fields read before the error.
                        e.unfinishedMessage = this;
                        throw e;
                    } catch (IOException e) {
                        // Any other I/O error is rethrown as InvalidProtocolBufferException, also
                        // carrying the partial record.
                        InvalidProtocolBufferException invalidProtocolBufferException = new InvalidProtocolBufferException(e.getMessage());
                        invalidProtocolBufferException.unfinishedMessage = this;
                        throw invalidProtocolBufferException;
                    }
                }
            } finally {
                try {
                    // Keeps the checked exception below catchable.
                    if (false) {
                        throw (IOException) null;
                    }
                    output.flush();
                } catch (IOException ignored) {
                } finally {
                    // Runs even when parsing fails, so the partial record attached to an exception
                    // still has its unknown bytes.
                    unknownFields = unknownFieldsOutput.toByteString();
                }
                extensions.makeImmutable();
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, without wrapping it in another exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Used by buildPartial; the Builder's unknown bytes are taken over here, and buildPartial then
     * copies the field values.
     */
    public Record(GeneratedMessageLite.ExtendableBuilder<Record, ?> builder, ConstructorMarker marker) {
        super(builder);
        this.unknownFields = builder.unknownFields;
    }

    public Record() {
        unknownFields = ByteString.EMPTY;
    }

    /**
     * The outcome is cached in memoizedIsInitialized, so later calls return at once.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The end field (bit 0x02) is required; a record without it is never initialized, whatever
        // else it holds.
        if (!((presenceBits & 0x00000002) == 0x00000002)) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Nested messages are checked only when present, so an absent label or extra never fails
        // this test.
        if (hasLabel()) {
            if (!label.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (hasExtra()) {
            if (!extra.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (!extensionsAreInitialized()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public MessageLite getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public MessageLite.Builder toBuilder() {
        // Copies this record's set fields, extensions and unknown bytes into a fresh Builder.
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    public boolean hasLabel() {
        return (presenceBits & 0x00000004) == 0x00000004;
    }

    public boolean hasExtra() {
        return (presenceBits & 0x00000010) == 0x00000010;
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        // Each present field adds its tag size plus its value size, and absent fields add nothing.
        // For example, start = 1 adds computeInt32Size(1, 1), which is 2 bytes: one tag byte and
        // one value byte.
        if ((presenceBits & 0x00000001) == 0x00000001) {
            size += CodedOutputStream.computeInt32Size(1, start);
        }
        if ((presenceBits & 0x00000002) == 0x00000002) {
            size += CodedOutputStream.computeInt32Size(2, end);
        }
        if ((presenceBits & 0x00000004) == 0x00000004) {
            size += CodedOutputStream.computeMessageSize(3, label);
        }
        if ((presenceBits & 0x00000010) == 0x00000010) {
            size += CodedOutputStream.computeMessageSize(4, extra);
        }
        if ((presenceBits & 0x00000008) == 0x00000008) {
            size += CodedOutputStream.computeInt32Size(5, count);
        }
        if ((presenceBits & 0x00000020) == 0x00000020) {
            size += CodedOutputStream.computeInt32Size(6, flags);
        }
        // Extensions and raw unknown bytes count too, so the total matches exactly what writeTo
        // emits.
        size += extensionsSerializedSize();
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
        // Fills memoizedSerializedSize before any bytes are written.
        getSerializedSize();
        GeneratedMessageLite.ExtendableMessage<Record>.ExtensionWriter extensionWriter = newExtensionWriter();
        if ((presenceBits & 0x00000001) == 0x00000001) {
            output.writeInt32(1, start);
        }
        if ((presenceBits & 0x00000002) == 0x00000002) {
            output.writeInt32(2, end);
        }
        if ((presenceBits & 0x00000004) == 0x00000004) {
            output.writeMessage(3, label);
        }
        if ((presenceBits & 0x00000010) == 0x00000010) {
            output.writeMessage(4, extra);
        }
        if ((presenceBits & 0x00000008) == 0x00000008) {
            output.writeInt32(5, count);
        }
        if ((presenceBits & 0x00000020) == 0x00000020) {
            output.writeInt32(6, flags);
        }
        // Extensions are written after the six known fields and before the unknown bytes, the same
        // order getSerializedSize sums them in.
        extensionWriter.writeUntil(200, output);
        output.writeRawBytes(unknownFields);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Collects field values and presence bits apart from any Record, so a record can be built up
     * by merging several sources.
     */
    public static final class Builder extends GeneratedMessageLite.ExtendableBuilder<Record, Builder> implements ItemOrBuilder {
        public int presenceBits;
        public int start;
        public int end;
        /**
         * label and extra both start at the shared default instance, and their bits start clear.
         */
        public ConfigOrBuilder label = ConfigOrBuilder.DEFAULT_INSTANCE;
        public int count;
        public ConfigOrBuilder extra = label;
        public int flags;

        @Override
        public Builder mergeFrom(Record other) {
            // Merging the shared empty record changes nothing, so it returns early.
            if (other == Record.DEFAULT_INSTANCE) return this;

            int otherBits = other.presenceBits;
            if ((otherBits & 0x00000001) == 0x00000001) {
                presenceBits |= 0x00000001;
                start = other.start;
            }
            if ((otherBits & 0x00000002) == 0x00000002) {
                presenceBits |= 0x00000002;
                end = other.end;
            }
            if (other.hasLabel()) {
                ConfigOrBuilder value = other.label;
                // When this builder already holds a non-default label, the incoming one is
                // combined with it through BuilderStringDecoder.merge; otherwise the incoming
                // value replaces it.
                if ((presenceBits & 0x00000004) == 0x00000004
                        && label != ConfigOrBuilder.DEFAULT_INSTANCE) {
                    value = BuilderStringDecoder.merge(label, value);
                }
                label = value;
                presenceBits |= 0x00000004;
            }
            // Scalars that are set in other overwrite this builder's values; scalars that are
            // unset there leave this builder untouched.
            if ((other.presenceBits & 0x00000008) == 0x00000008) {
                presenceBits |= 0x00000008;
                count = other.count;
            }
            if (other.hasExtra()) {
                ConfigOrBuilder value = other.extra;
                if ((presenceBits & 0x00000010) == 0x00000010
                        && extra != ConfigOrBuilder.DEFAULT_INSTANCE) {
                    value = BuilderStringDecoder.merge(extra, value);
                }
                extra = value;
                presenceBits |= 0x00000010;
            }
            if ((other.presenceBits & 0x00000020) == 0x00000020) {
                presenceBits |= 0x00000020;
                flags = other.flags;
            }
            mergeExtensionFields(other);
            // This builder's unknown bytes come first and other's follow, so a later write keeps
            // them in merge order.
            this.unknownFields = this.unknownFields.concat(other.unknownFields);
            return this;
        }

        @Override
        public MessageLite build() {
            // Throws UninitializedMessageException when, for example, end was never set.
            Record result = buildPartial();
            if (!result.isInitialized()) {
                throw new UninitializedMessageException();
            }
            return result;
        }

        public Record buildPartial() {
            Record result = new Record(this, null);
            // Every value is copied whatever its bit says, but only the bits set in the builder
            // carry over. For example, from = 0x06 gives to = 0x06, so the result reports end and
            // label as present and nothing else.
            int from = this.presenceBits;
            int to = 0;
            if ((from & 0x00000001) == 0x00000001) {
                to |= 0x00000001;
            }
            result.start = start;
            if ((from & 0x00000002) == 0x00000002) {
                to |= 0x00000002;
            }
            result.end = end;
            if ((from & 0x00000004) == 0x00000004) {
                to |= 0x00000004;
            }
            result.label = label;
            if ((from & 0x00000008) == 0x00000008) {
                to |= 0x00000008;
            }
            result.count = count;
            if ((from & 0x00000010) == 0x00000010) {
                to |= 0x00000010;
            }
            result.extra = extra;
            if ((from & 0x00000020) == 0x00000020) {
                to |= 0x00000020;
            }
            result.flags = flags;
            // The new record's memoized fields are still -1, so its checks and sizes are computed
            // fresh.
            result.presenceBits = to;
            return result;
        }

        @Override
        public Builder clone() {
            // Builds a snapshot and merges it into an empty builder, so the copy keeps the same
            // values and presence bits.
            return new Builder().mergeFrom(buildPartial());
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Record parsedMessage = null;
            try {
                // Keeps the checked exception below catchable.
                if (false) {
                    throw (InvalidProtocolBufferException) null;
                }
                // Parses one whole record from the stream before merging anything into this
                // builder.
                parsedMessage = Record.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Keeps the partial record from the error so its fields still get merged before
                // the exception moves on.
                parsedMessage = (Record) e.unfinishedMessage;
                throw e;
            } finally {
                // Merges the parsed or partial record, if there is one, whether parsing succeeded
                // or failed.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
    }
}
