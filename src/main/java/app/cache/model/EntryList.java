/*
 * Implements a protobuf-lite message that holds a repeated field 1 of Item messages and keeps any
 * other fields it reads as raw unknown bytes. The stream constructor reads tags until input ends,
 * collects items into a list and then makes that list unmodifiable. It also re-encodes skipped
 * fields so that writeTo emits them again after the items. Builder gathers items with
 * copy-on-write: bit 0 of bitField marks a list that the builder owns, and buildPartial hands that
 * list to the new message.
 */
package app.cache.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.cache.core.sdk.internal.protobuf.AbstractParser;
import app.cache.core.sdk.internal.protobuf.ByteString;
import app.cache.core.sdk.internal.protobuf.CodedInputStream;
import app.cache.core.sdk.internal.protobuf.CodedOutputStream;
import app.cache.core.sdk.internal.protobuf.ExtensionRegistryLite;
import app.cache.core.sdk.internal.protobuf.GeneratedMessageLite;
import app.cache.core.sdk.internal.protobuf.InvalidProtocolBufferException;
import app.cache.core.sdk.internal.protobuf.MessageLite;
import app.cache.core.sdk.internal.protobuf.MessageLiteOrBuilder;
import app.cache.core.sdk.internal.protobuf.Parser;
import app.cache.core.sdk.internal.protobuf.UninitializedMessageException;

public final class EntryList extends GeneratedMessageLite
        implements MessageLiteOrBuilder {

    /**
     * Built by the static block with an empty items list; Builder.mergeFrom compares against it by
     * identity and returns early.
     */
    public static final EntryList defaultInstance;

    /**
     * Delegates to the stream constructor with a null marker.
     */
    public static Parser<EntryList> parser =
            new AbstractParser<EntryList>() {
                @Override
                public EntryList parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new EntryList(input, extensionRegistry, null);
                }
            };
    public List<Item> items;
    /**
     * Holds -1 before the first check; isInitialized in this class only ever stores 1.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Holds -1 until getSerializedSize caches the encoded length.
     */
    public int memoizedSize = -1;
    public final ByteString unknownFields;

    static {
        defaultInstance = new EntryList();
        defaultInstance.items = Collections.emptyList();
    }

    public EntryList(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry,
            AccessMarker marker) throws InvalidProtocolBufferException {
        // Starts as an immutable empty list, so input without field 1 leaves items empty but not
        // null.
        this.items = Collections.emptyList();
        final ByteString.Output unknownFieldBuilder = ByteString.newOutput();
        // Skipped fields are written here so their bytes survive a parse and re-serialize round
        // trip.
        final CodedOutputStream unknownFieldOutput = CodedOutputStream.newInstance(
                unknownFieldBuilder, 1);
        boolean commited = false;
        int mutableBits = 0;
        try {
            while (!commited) {
                // readTag returns 0 at end of input, which ends the loop through case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        commited = true;
                        break;
                    }
                    default: {
                        // skipField returns false on an end-group tag, which also stops reading.
                        if (!input.skipField(tag, unknownFieldOutput)) {
                            commited = true;
                        }
                        break;
                    }
                    // field 1, length-delimited: one item message
                    case 10: {
                        // Only the first item allocates a mutable list; later items append to it.
                        if ((mutableBits & 1) != 1) {
                            this.items = new ArrayList<>();
                            mutableBits |= 1;
                        }
                        this.items.add(input.readMessage(Item.PARSER, extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly read message so that Builder.mergeFrom can still merge the items
            // read before the error.
            e.unfinishedMessage = this;
            throw e;
        } catch (IOException e) {
            // Other I/O failures are rethrown as InvalidProtocolBufferException carrying the
            // partial message.
            final InvalidProtocolBufferException ex = new InvalidProtocolBufferException(e.getMessage());
            ex.unfinishedMessage = this;
            throw ex;
        } finally {
            // Runs in finally, so a failed parse also leaves items unmodifiable.
            if ((mutableBits & 1) == 1) {
                this.items = Collections.unmodifiableList(this.items);
            }
            try {
                // Flushes buffered bytes before toByteString; a flush failure is dropped and
                // unknownFields is still assigned.
                unknownFieldOutput.flush();
            } catch (IOException ex2) {
            } finally {
                this.unknownFields = unknownFieldBuilder.toByteString();
            }
        }
    }

    public EntryList(final GeneratedMessageLite.Builder builder, AccessMarker marker) {
        super(builder);
        // items is not set here; buildPartial assigns it right after this constructor returns.
        this.unknownFields = builder.unknownFields;
    }

    public EntryList() {
        this.unknownFields = ByteString.EMPTY;
    }

    /**
     * For defaultInstance, mergeFrom returns at once and leaves the builder empty.
     */
    public static Builder newBuilderFrom(EntryList prototype) {
        EntryList.Builder result = new Builder();
        result.mergeFrom(prototype);
        return result;
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return new Builder();
    }

    public Builder newBuilder() {
        return newBuilderFrom(this);
    }

    @Override
    public MessageLite.Builder toBuilder() {
        return newBuilderFrom(this);
    }

    @Override
    public final boolean isInitialized() {
        // No field is checked here, so the first call stores 1 and returns true.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        // Each item counts a one-byte tag, a length prefix and its body; a 3-byte item adds 1 + 1
        // + 3 = 5.
        int dataSize = 0;
        for (int i = 0; i < this.items.size(); ++i) {
            dataSize += CodedOutputStream.computeMessageSize(1, this.items.get(i));
        }
        size = dataSize + this.unknownFields.size();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before writing; the returned value is not used here.
        getSerializedSize();
        for (int i = 0; i < this.items.size(); ++i) {
            output.writeMessage(1, this.items.get(i));
        }
        // Unknown bytes follow the items, in the same order as the size computation.
        output.writeRawBytes(this.unknownFields);
    }

    public static final class Builder extends GeneratedMessageLite.Builder
            implements MessageLiteOrBuilder {

        // bit 0 set while items is a private mutable copy
        public int bitField;
        /**
         * May be shared with a built or merged message while bit 0 is clear.
         */
        public List<Item> items;

        public Builder() {
            this.items = Collections.emptyList();
        }

        public EntryList buildPartial() {
            final EntryList result = new EntryList(this, null);
            // Freezes an owned list and clears bit 0, so the next merge copies it instead of
            // changing the list the result now holds.
            if ((this.bitField & 0x1) == 0x1) {
                this.items = Collections.unmodifiableList(this.items);
                this.bitField &= 0xFFFFFFFE;
            }
            // The result and the builder share this list until the builder copies it again.
            result.items = this.items;
            return result;
        }

        @Override
        public GeneratedMessageLite.Builder copy() {
            final Builder builder = new Builder();
            // buildPartial freezes the list first, so the new builder shares it and copies only on
            // its next non-empty merge.
            builder.mergeFrom(this.buildPartial());
            return builder;
        }

        @Override
        public GeneratedMessageLite.Builder mergeFrom(final GeneratedMessageLite other) {
            // Any message that is not an EntryList causes a ClassCastException.
            mergeFrom((EntryList) other);
            return this;
        }

        @Override
        public MessageLite build() {
            final EntryList result = this.buildPartial();
            // For this class, isInitialized throws only if memoizedIsInitialized was set to 0 from
            // outside.
            if (!result.isInitialized()) {
                throw new UninitializedMessageException();
            }
            return result;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            EntryList parsedMessage = null;
            try {
                // When the parse fails, the finally block merges the partial message before the
                // exception reaches the caller.
                parsedMessage = EntryList.parser.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (EntryList) e.unfinishedMessage;
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public MessageLite.Builder mergeFrom2(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            mergeFrom(input, extensionRegistry);
            return this;
        }

        @Override
        public Object clone() {
            final Builder builder = new Builder();
            builder.mergeFrom(this.buildPartial());
            return builder;
        }

        public Builder mergeFrom(final EntryList other) {
            // Merging the default instance changes nothing, not even the unknown fields.
            if (other == EntryList.defaultInstance) {
                return this;
            }
            if (!other.items.isEmpty()) {
                // Adopts the other message's list without copying and clears bit 0. If [a, b] is
                // adopted and [c] is merged next, the next branch copies [a, b] into a new
                // ArrayList and appends c.
                if (this.items.isEmpty()) {
                    this.items = other.items;
                    this.bitField &= 0xFFFFFFFE;
                } else {
                    if ((this.bitField & 0x1) != 0x1) {
                        this.items = new ArrayList<>(this.items);
                        this.bitField |= 0x1;
                    }
                    this.items.addAll(other.items);
                }
            }
            // Unknown bytes from other are appended after the builder's own.
            this.unknownFields = this.unknownFields.concat(other.unknownFields);
            return this;
        }
    }

}
