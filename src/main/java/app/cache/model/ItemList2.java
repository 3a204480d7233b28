/*
 * Reads, builds and writes a protocol-buffer-style message with a repeated Item field (field 1)
 * and an optional int32 count (field 2), and keeps any other fields it meets as unknown fields.
 * Parsing goes through PARSER into the stream constructor, which collects the items and then
 * freezes the list. Builder gathers values from streams or other messages, and buildPartial hands
 * its state to a new message. Messages cache their size and their initialized status, so these
 * caches hold only while the fields stay unchanged after construction. Bit 1 of the message's
 * bitField and bit 2 of the Builder's both mark that count is present.
 */
package app.cache.model;

import app.vendor.runtime.internal.cache.protobuf.AbstractMessageLite;
import app.vendor.runtime.internal.cache.protobuf.AbstractParser;
import app.vendor.runtime.internal.cache.protobuf.CodedInputStream;
import app.vendor.runtime.internal.cache.protobuf.CodedOutputStream;
import app.vendor.runtime.internal.cache.protobuf.ExtensionRegistryLite;
import app.vendor.runtime.internal.cache.protobuf.GeneratedMessageBase;
import app.vendor.runtime.internal.cache.protobuf.InvalidProtocolBufferException;
import app.vendor.runtime.internal.cache.protobuf.MessageLite;
import app.vendor.runtime.internal.cache.protobuf.MessageLiteOrBuilder;
import app.vendor.runtime.internal.cache.protobuf.Parser;
import app.vendor.runtime.internal.cache.protobuf.UninitializedMessageException;
import app.vendor.runtime.internal.cache.protobuf.UnknownFieldSet;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList2 extends GeneratedMessageBase
        implements MessageLiteOrBuilder {
    /**
     * Each parse builds a new message through the stream constructor; on failure the partly read
     * message travels on the thrown exception.
     */
    public static Parser<ItemList2> PARSER =
            new AbstractParser() {
                @Override
                public Object parsePartialFrom(CodedInputStream input,
                                               ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException  {
                    return new ItemList2(input, extensionRegistry);
                }
            };
    /**
     * mergeFrom recognises this instance by identity and returns at once. Its items and count_ are
     * set in the static block, because the no-argument constructor sets only unknownFields.
     */
    public static final ItemList2 DEFAULT_INSTANCE = new ItemList2();
    /**
     * Three states for isInitialized: -1 not yet computed, 0 false, 1 true.
     */
    public byte memoizedIsInitialized = -1;
    public int memoizedSerializedSize = -1;
    public final UnknownFieldSet unknownFields;
    public List<Item> items;
    /**
     * Holds -1 when field 2 was never read; bit 1 of bitField, not this value, tells whether count
     * was present.
     */
    public int count_;
    public int bitField;

    static {
        DEFAULT_INSTANCE.items = Collections.emptyList();
        DEFAULT_INSTANCE.count_ = -1;
    }

    public ItemList2(CodedInputStream input,
                     ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this.items = Collections.emptyList();
        this.count_ = -1;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        // skipField copies each unrecognised field's raw bytes through this stream into
        // unknownFields, so writeTo can emit them again.
        CodedOutputStream output = CodedOutputStream.newInstance(unknownFields, 1);

        boolean done = false;
        // items stays the shared empty list until the first field-1 tag, so a message without
        // items allocates no list.
        boolean mutable_items = false;
        
        try {
            // tag 10: field 1 (items), tag 16: field 2 (count)
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        // A false result from skipField also ends the loop, just as tag 0 does.
                        if (!input.skipField(tag, output)) done =true;
                        break;
                    case 10:
                        if (!mutable_items) {
                            items = new ArrayList<Item>();
                            mutable_items =true;
                        }
                        items.add(input.readMessage(Item.PARSER, extensionRegistry));
                        break;
                    case 16:
                        // A repeated count field overwrites the earlier one: reading 3 and then 7
                        // leaves count_ at 7.
                        this.bitField |= 1;
                        count_ = input.readInt32();
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partial message lets Builder.mergeFrom keep whatever was read before
            // the error.
            e.unfinishedMessage = this;
            throw e;
        } catch (IOException e) {
            InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e.getMessage());
            ex.unfinishedMessage = this;
            throw ex;
        } finally {
            // The list is frozen and the unknown fields are built even when parsing fails, so the
            // partial message attached to the exception is complete enough to merge.
            if (mutable_items) {
                items = Collections.unmodifiableList(items);
            }

            try {
                // Flushing moves any buffered skipped bytes into the unknown-field builder before
                // it is built; a flush error is swallowed.
                output.flush();
            } catch (IOException e) {

            } finally {
                this.unknownFields = unknownFields.build();

            }
        }
    }

    public static Builder newBuilder(ItemList2 prototype) {
        Builder builder = new Builder();
        builder.mergeFrom(prototype);
        return builder;
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Only the items decide the result. A single uninitialized item makes the whole message
        // report false, and that answer is cached.
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public MessageLite.Builder copyToBuilder(){
        return newBuilder(this);
    }

    /**
     * Only the unknown fields come from the builder here; buildPartial fills in items, count_ and
     * bitField afterwards.
     */
    public ItemList2(GeneratedMessageBase.Builder builder) {
        super(builder);
        this.unknownFields = builder.unknownFields;
    }

    public ItemList2() {
        this.unknownFields = UnknownFieldSet.EMPTY;
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            // Each element of the repeated field adds its own tag, length prefix and body size.
            size += CodedOutputStream
                    .computeMessageSize(1, items.get(i));
        }
        // count is counted only when it is present, as in writeTo, so the cached size matches the
        // bytes written.
        if (((bitField & 1) == 1)) {
            size += CodedOutputStream
                    .computeInt32Size(2, count_);
        }
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Called for its side effect: it caches this message's size and the sizes of its nested
        // items before their length prefixes are written.
        getSerializedSize();
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(1, items.get(i));
        }
        if (((bitField & 1) == 1)) {
            output.writeInt32(2, count_);
        }
        // Unknown fields go out last, after every known field.
        output.writeRawBytes(unknownFields);
    }

    public static final class Builder extends
            GeneratedMessageBase.Builder
            implements MessageLiteOrBuilder {
        /**
         * Bit 1 means items is an ArrayList this builder owns and may append to. Bit 2 means
         * count_ was set.
         */
        public int bitField;

        public List<Item> items = Collections.emptyList();

        public int count_ = -1;

        public ItemList2 buildPartial() {
            ItemList2 result = new ItemList2(this);
            // lastFrom is read before bit 1 is cleared. For example, builder bitField 3 leaves the
            // builder at 2 and gives the message bitField 1.
            int lastFrom = this.bitField;
            int lastTo = 0;
            if (((bitField & 1) ==1 )) {
                // The owned list is frozen and ownership is dropped, so the message and the
                // builder share a list neither can change, and the next merge with items copies it
                // first.
                items = Collections.unmodifiableList(items);
                bitField = (bitField & ~1);

            }

            result.items = items;
            // builder bit 2 (count set) becomes message bit 1
            if (((lastFrom & 2) == 2)) lastTo |= 1;
            result.count_ = count_;
            result.bitField = lastTo;
            return result;
        }

        public Builder mergeFrom(CodedInputStream input,
                                 ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // If parsing fails, the finally block still merges the partial message from the
            // exception before it is rethrown.
            ItemList2 parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ItemList2) e.unfinishedMessage;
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
            // This goes through buildPartial, so the clone shares the frozen list until either
            // builder adds items.
            builder.mergeFrom(buildPartial());
            return builder;
        }

        public Builder mergeFrom(ItemList2 other) {
            if (other == DEFAULT_INSTANCE) {
                return this;
            }
            if (!other.items.isEmpty()) {
                // The other message's list is adopted by reference, and clearing bit 1 records
                // that it isn't owned. Merging A with 2 items and then B with 3 therefore copies
                // A's list into a new ArrayList and gives 5 items.
                if (items.isEmpty()) {
                    items = other.items;
                    bitField = (bitField & ~1);
                } else {
                    if ((bitField & 1) != 1) {
                        items =
                                new ArrayList<Item>(items);
                        bitField |= 1;
                    }
                    items.addAll(other.items);
                }

            }

            // count is copied only when the other message has it; otherwise this builder keeps its
            // own value and its bit 2.
            if ((other.bitField & 1) == 1) {
                bitField |= 2;
                count_ = other.count_;
            }
            // Unknown fields build up across merges in merge order.
            this.unknownFields =
                    this.unknownFields.concat(other.unknownFields);
            return this;

        }

        @Override
        public GeneratedMessageBase.Builder copy() {
            Builder builder = new Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        @Override
        public MessageLite build() {
            ItemList2 result = buildPartial();
            // Unlike buildPartial, build rejects a result with an uninitialized item.
            if (!result.isInitialized()) {
                throw new UninitializedMessageException();
            }
            return result;
        }

        @Override
        public AbstractMessageLite.Builder mergeFromInput(CodedInputStream input,
                                                          ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            mergeFrom(input, extensionRegistry);
            return this;
        }

        @Override
        public MessageLite.Builder mergeFrom2(CodedInputStream input,
                                              ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            mergeFrom(input, extensionRegistry);
            return this;
        }

        @Override
        public GeneratedMessageBase.Builder mergeFrom(GeneratedMessageBase other) {
            // The cast throws ClassCastException when other is a different message type.
            mergeFrom((ItemList2) other);
            return this;
        }
    }
}
