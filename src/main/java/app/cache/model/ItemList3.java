/*
 * Holds a protobuf-style message whose only known field is a repeated bytes field number 1, and
 * handles its parsing, building, merging and serialization. The parsing constructor reads tags
 * until input ends. It collects each field-1 payload into a list and copies every other field into
 * an unknown-fields byte string. The Builder gathers items and unknown fields, and bit 0x01 of its
 * bitField0_ marks whether its list is a private mutable copy. buildPartial freezes that list,
 * shares it with the result and clears the bit, so later merges copy before appending, while
 * writeTo and getSerializedSize emit and measure each item as tag, length and payload.
 */
package app.cache.model;

import java.io.IOException;
import app.cache.protobuf.AbstractMessageLite;
import app.cache.protobuf.AbstractParser;
import app.cache.protobuf.ByteString;
import app.cache.protobuf.CodedInputStream;
import app.cache.protobuf.CodedOutputStream;
import app.cache.protobuf.ExtensionRegistryLite;
import app.cache.protobuf.GeneratedMessageBase;
import app.cache.protobuf.InvalidProtocolBufferException;
import app.cache.protobuf.ItemArrayList;
import app.cache.protobuf.ItemCollection;
import app.cache.protobuf.ItemOrBuilder;
import app.cache.protobuf.MessageLite;
import app.cache.protobuf.Parser;
import app.cache.protobuf.UninitializedMessageException;

/**
 * Message holding a repeated length-delimited field 1.
 */
public final  class ItemList3 extends
        GeneratedMessageBase implements
        ItemOrBuilder {
    /**
     * Each parse runs the streaming constructor with a null marker, so a failed parse surfaces
     * through the exception's unfinishedMessage.
     */
    public static Parser<ItemList3> PARSER = new AbstractParser() {
        @Override
        public Object parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new ItemList3(input, extensionRegistry, null);
        }
    };

    /**
     * Empty instance that Builder.mergeFrom(ItemList3) recognises by identity and skips.
     */
    public static final ItemList3 DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ItemList3();
        DEFAULT_INSTANCE.items = ItemArrayList.EMPTY_LIST;
    }

    /**
     * Cache for isInitialized, where -1 means not computed, 1 means true and 0 means false.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Cache for getSerializedSize, where -1 means not yet computed.
     */
    public int memoizedSerializedSize = -1;
    public final ByteString unknownFields;
    /**
     * The no-arg and builder constructors leave this null, so DEFAULT_INSTANCE's static block and
     * buildPartial assign it after construction.
     */
    public ItemCollection items;

    // The marker parameter is always passed as null.
    public ItemList3(GeneratedMessageBase.Builder builder, AccessMarker marker) {
        super(builder);
        this.unknownFields = builder.unknownFields;
    }
    public ItemList3() {
        unknownFields = ByteString.EMPTY;
    }

    public ItemList3(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry,
            AccessMarker marker)
            throws InvalidProtocolBufferException {
        // Starts as the shared empty list and is replaced only when the first field-1 element
        // arrives.
        this.items = ItemArrayList.EMPTY_LIST;
        ByteString.Output unknownFieldsOutput =
                ByteString.newOutput();
        CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.
                newInstance(
                        unknownFieldsOutput, /* bufferSize= */ 1);
        int mutable_bitField0_ = 0;
        try {
            boolean done = false;
            while (!done) {
                try {
                    // A returned tag of 0 signals end of input and ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is (1 << 3) | 2, meaning field 1 with the length-delimited wire
                        // type.
                        case 10: {
                            // field 1, length-delimited
                            ByteString item = input.readBytes();
                            // Only the first element allocates a mutable list and sets the bit,
                            // and later elements append to it.
                            if (((mutable_bitField0_ & 0x01) != 0x01)) {
                                items = new ItemArrayList();
                                mutable_bitField0_ |= 0x01;
                            }
                            items.add(item);
                            break;
                        }
                        default: {
                            // skipField copies the unknown field into the unknown-fields stream
                            // and returns false on an end-group tag, which also stops parsing.
                            if (!input.skipField(tag, unknownFieldsCodedOutput)) {
                                done = true;
                            }
                            break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partially built message travels with the exception so Builder.mergeFrom
                    // can still merge what was read.
                    e.unfinishedMessage = this;
                    throw e;
                } catch (IOException e) {
                    InvalidProtocolBufferException wrapped =
                            new InvalidProtocolBufferException(e.getMessage());
                    wrapped.unfinishedMessage = this;
                    throw wrapped;
                }
            }
        }
        finally {
            // Only a list this constructor allocated is frozen; otherwise items stays the shared
            // empty list.
            if (((mutable_bitField0_ & 0x01) == 0x01)) {
                items = items.makeImmutable();
            }
            try {
                unknownFieldsCodedOutput.flush();
            } catch (IOException e) {
                // flush failures are ignored
            } finally {
                // Assigning in the inner finally sets the final field on every path, including
                // when parsing throws.
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
        }
    }

    @Override
    public MessageLite.Builder newBuilder() {
        return new Builder();
    }

    @Override
    public MessageLite.Builder toBuilder() {
        // Because a new builder's list is empty, mergeFrom shares this message's list instead of
        // copying it.
        Builder builder = new Builder();
        builder.mergeFrom(this);
        return builder;
    }

    public static final class Builder extends
            GeneratedMessageBase.Builder implements
            ItemOrBuilder {

        /**
         * Bit 0x01 set means items is a mutable list owned by this builder.
         */
        public int bitField0_;
        public ItemCollection items =
                ItemArrayList.EMPTY_LIST;

        public ItemList3 buildPartial() {
            ItemList3 result = new ItemList3(this, null);
            // Clearing the bit after freezing makes the next merge copy first, so the built
            // message's list is never appended to.
            if (((bitField0_ & 0x01) == 0x01)) {
                items = items.makeImmutable();
                bitField0_ = (bitField0_ & ~0x01);
            }
            result.items = items;
            return result;
        }

        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            ItemList3 parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // A partial result is still merged in the finally block before the exception is
                // rethrown.
                parsedMessage = (ItemList3) e.unfinishedMessage;
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public Object clone() {
            Builder builder = new Builder();
            // buildPartial here also clears this builder's bit, so both builders copy before their
            // next append.
            builder.mergeFrom(buildPartial());
            return builder;
        }

        public Builder mergeFrom(ItemList3 other) {
            if (other == ItemList3.DEFAULT_INSTANCE) return this;
            if (!other.items.isEmpty()) {
                // Example: merging [x] into an empty builder shares that list, and merging [y]
                // next copies it to a new list and appends, giving [x, y].
                if (items.isEmpty()) {
                    items = other.items;
                    bitField0_ = (bitField0_ & ~0x01);
                } else {
                    if (((bitField0_ & 0x01) != 0x01)) {
                        items = new ItemArrayList(items);
                        bitField0_ |= 0x01;
                    }
                    items.addAll(other.items);
                }
            }
            // Unknown fields accumulate in merge order.
            this.unknownFields = unknownFields.concat(other.unknownFields);
            return this;
        }

        @Override
        public GeneratedMessageBase.Builder cloneBuilder() {
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public MessageLite build() {
            ItemList3 result = buildPartial();
            // No required fields exist, so isInitialized caches and returns true unless the cache
            // already holds 0.
            if (!result.isInitialized()) {
                throw new UninitializedMessageException();
            }
            return result;
        }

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

        @Override
        public GeneratedMessageBase.Builder mergeFromMessage(GeneratedMessageBase message) {
            mergeFrom((ItemList3) message);
            return this;
        }
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
        // Fills the memoized size before writing.
        getSerializedSize();
        for (int i = 0; i < items.size(); i++) {
            ByteString element = items.getByteString(i);
            // tag of field 1, length-delimited
            output.writeUInt32NoTag(10);
            output.writeBytesNoTag(element);
        }
        // Unknown fields follow the known ones unchanged, so they survive a parse-and-write round
        // trip.
        output.writeRawBytes(unknownFields);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        int dataSize = 0;
        for (int i = 0; i < items.size(); i++) {
            // Each element's size covers its varint length prefix and payload, so a 3-byte element
            // counts 1 + 3 = 4.
            dataSize += CodedOutputStream
                    .computeBytesSizeNoTag(items.getByteString(i));
        }
        // one tag byte per element
        size = items.size() * 1 + (0 + dataSize);
        return memoizedSerializedSize = unknownFields.size() + size;
    }
}
