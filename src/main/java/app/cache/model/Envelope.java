/*
 * Represents an extendable protobuf-style message and reads and writes it in the wire format.
 * PARSER feeds a CodedInputStream into the parsing constructor, which records each singular
 * field's presence in bitField0_ and keeps unrecognised bytes in unknownFields. getSerializedSize
 * and writeTo use the same presence bits, and isInitialized checks nested messages.
 * Envelope.Builder gathers values through its mergeFrom overloads, and buildPartial hands its
 * fields to a new Envelope that shares the builder's item list. Size and initialisation results
 * are memoized on the message, so an instance should not be changed after it has been built or
 * parsed.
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

/**
 * Extendable message with an optional header (1), body (2) and trailer (3)
 * and repeated items (4).
 */
public final class Envelope extends
        GeneratedMessageLite.ExtendableMessage<Envelope> implements MessageLiteOrBuilder {
    /**
     * Returns whatever the constructor had read before a failure, through the exception's
     * unfinishedMessage; this is why it is named parsePartialFrom.
     */
    public static Parser<Envelope> PARSER =
            new AbstractParser<Envelope>() {
                @Override
                public Envelope parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                    return new Envelope(input, extensionRegistry);
                }
            };

    /**
     * No presence bits are set, so this instance serializes to its extensions and unknown bytes
     * only, and Builder.mergeFrom returns at once when given it.
     */
    public static final Envelope DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Envelope();
        DEFAULT_INSTANCE.header_ = Header.DEFAULT_INSTANCE;
        DEFAULT_INSTANCE.body_ = MediaItem.DEFAULT_INSTANCE;
        DEFAULT_INSTANCE.trailer_ = MaskManager.DEFAULT_INSTANCE;
        DEFAULT_INSTANCE.items_ = Collections.emptyList();
    }

    /**
     * Holds -1 while not yet computed, 0 when a nested message failed its check, and 1 once every
     * check has passed.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Holds -1 until getSerializedSize first runs; after that the cached total is returned without
     * checking for later changes.
     */
    public int memoizedSerializedSize = -1;
    public final ByteString unknownFields;
    public Header header_;
    public MediaItem body_;
    public MaskManager trailer_;
    public List<Item> items_;
    /**
     * Bit 0x1 marks the header as present, 0x2 the body and 0x4 the trailer; the item list has no
     * bit here and counts as present when it is non-empty.
     */
    public int bitField0_;

    /**
     * Only extensions and unknown bytes come from the builder here; buildPartial assigns the field
     * values and presence bits afterwards.
     */
    public Envelope(GeneratedMessageLite.ExtendableBuilder<Envelope, ?> builder) {
        super(builder);
        this.unknownFields = builder.unknownFields;
    }

    public Envelope() {
        unknownFields = ByteString.EMPTY;
    }

    /**
     * Starts with defaults so that absent fields are never null, then reads tags until end of
     * input (tag 0) or until parseUnknownField returns false.
     */
    public Envelope(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        header_ = Header.DEFAULT_INSTANCE;
        body_ = MediaItem.DEFAULT_INSTANCE;
        trailer_ = MaskManager.DEFAULT_INSTANCE;
        items_ = Collections.emptyList();
        ByteString.Output unknownFieldsOutput = ByteString.newOutput();
        CodedOutputStream unknownFieldsCodedOutput =
                CodedOutputStream.newInstance(unknownFieldsOutput, 1);
        // Bit 0x8 records that items_ has been replaced by a private ArrayList that can take
        // additions; it controls whether the list is frozen in the finally block.
        int mutable_bitField0_ = 0;
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Tags with no case of their own go to parseUnknownField, which can match
                        // a registered extension or copy the raw field into
                        // unknownFieldsCodedOutput.
                        if (!parseUnknownField(input, unknownFieldsCodedOutput,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // A tag is (field number << 3) | wire type, so 10 = 1<<3|2 is field 1 in
                    // length-delimited form, and 18, 26 and 34 are fields 2, 3 and 4.
                    case 10: {
                        Header.Builder subBuilder = null;
                        // A singular message field can appear more than once in the input; when
                        // the header is already present, the earlier and later values are merged
                        // through a builder instead of the later one replacing the earlier one.
                        if (((bitField0_ & 0x00000001) == 0x00000001)) {
                            subBuilder = new Header.Builder();
                            subBuilder.mergeFrom(header_);
                        }
                        header_ = input.readMessage(Header.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(header_);
                            header_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000001;
                        break;
                    }
                    case 18: {
                        MediaItem.Builder subBuilder = null;
                        if (((bitField0_ & 0x00000002) == 0x00000002)) {
                            subBuilder = new MediaItem.Builder();
                            subBuilder.mergeFrom(body_);
                        }
                        body_ = input.readMessage(MediaItem.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(body_);
                            body_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000002;
                        break;
                    }
                    case 26: {
                        MaskManager.Builder subBuilder = null;
                        if (((bitField0_ & 0x00000004) == 0x00000004)) {
                            subBuilder = new MaskManager.Builder();
                            subBuilder.mergeFrom(trailer_);
                        }
                        trailer_ = input.readMessage(MaskManager.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(trailer_);
                            trailer_ = subBuilder.buildPartial();
                        }
                        bitField0_ |= 0x00000004;
                        break;
                    }
                    case 34: {
                        // The list is created only for the first item, so input with no field 4
                        // keeps the shared empty list.
                        if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                            items_ = new ArrayList<Item>();
                            mutable_bitField0_ |= 0x00000008;
                        }
                        items_.add(
                                input.readMessage(Item.PARSER, extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached so that Builder.mergeFrom can still merge the
            // fields read before the error.
            e.unfinishedMessage = this;
            throw e;
        } catch (IOException e) {
            // Other I/O errors are rethrown as InvalidProtocolBufferException, so callers deal
            // with one exception type that always carries the partial message.
            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(
                    e.getMessage());
            wrapped.unfinishedMessage = this;
            throw wrapped;
        } finally {
            // This block runs on success and on failure alike, so even a partial message ends up
            // with a read-only list, captured unknown bytes and immutable extensions.
            if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                items_ = Collections.unmodifiableList(items_);
            }
            try {
                unknownFieldsCodedOutput.flush();
            } catch (IOException e) {
            } finally {
                // Placed in the inner finally so that unknownFields gets a value even when the
                // flush fails.
                this.unknownFields = unknownFieldsOutput.toByteString();
            }
            extensions.makeImmutable();
        }
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return new Envelope.Builder();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The header is not checked here; only present body and trailer, every item and the
        // extensions decide the result.
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            if (!body_.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            if (!trailer_.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        // Every item is checked whatever the presence bits say; an empty list passes.
        for (int i = 0; i < items_.size(); i++) {
            if (!items_.get(i).isInitialized()) {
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
    public MessageLite.Builder toBuilder() {
        Envelope.Builder builder = new Envelope.Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public MessageLite getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // Example: a message holding only a header whose own serialized size is 5 gives 1 tag byte
        // + 1 length byte + 5 = 7, plus the sizes of its extensions and unknown bytes.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            size += CodedOutputStream
                    .computeMessageSize(1, header_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeMessageSize(2, body_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            size += CodedOutputStream
                    .computeMessageSize(3, trailer_);
        }
        for (int i = 0; i < items_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(4, items_.get(i));
        }
        size += extensionsSerializedSize();
        size += unknownFields.size();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Computes and memoizes the total before any bytes are written; the return value is not
        // used here.
        getSerializedSize();
        ExtensionWriter extensionWriter = newExtensionWriter();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
            output.writeMessage(1, header_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
            output.writeMessage(2, body_);
        }
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
            output.writeMessage(3, trailer_);
        }
        for (int i = 0; i < items_.size(); i++) {
            output.writeMessage(4, items_.get(i));
        }
        // Extensions are written after fields 1 to 4 and before the raw unknown bytes, which
        // always come last.
        extensionWriter.writeUntil(200, output);
        output.writeRawBytes(unknownFields);
    }

    /**
     * Builder for {@code Envelope}.
     */
    public static final class Builder extends
            GeneratedMessageLite.ExtendableBuilder<Envelope, Envelope.Builder>
            implements MessageLiteOrBuilder {
        /**
         * Uses the same bits as the message for header, body and trailer; here bit 0x8 means
         * items_ is a mutable ArrayList owned by this builder and not a list it shares with
         * others.
         */
        public int bitField0_;
        public Header header_ = Header.DEFAULT_INSTANCE;
        public MediaItem body_ = MediaItem.DEFAULT_INSTANCE;
        public MaskManager trailer_ = MaskManager.DEFAULT_INSTANCE;
        public List<Item> items_ = Collections.emptyList();

        /**
         * Copies in the other message's present singular fields, merging field by field with a
         * value this builder already holds, and appends its items, extensions and unknown bytes.
         */
        public Envelope.Builder mergeFrom(Envelope other) {
            if (other == DEFAULT_INSTANCE) {
                return this;
            }
            if (((other.bitField0_ & 0x00000001) == 0x00000001)) {
                Header value = other.header_;
                // The current header is merged only when it is present and is not the default
                // instance; otherwise the other message's header replaces it as is.
                if (((bitField0_ & 0x00000001) == 0x00000001) &&
                        header_ != Header.DEFAULT_INSTANCE) {
                    Header.Builder subBuilder = new Header.Builder();
                    subBuilder.mergeFrom(header_);
                    subBuilder.mergeFrom(value);
                    value = subBuilder.buildPartial();
                }
                header_ = value;
                bitField0_ |= 0x00000001;
            }
            if (((other.bitField0_ & 0x00000002) == 0x00000002)) {
                MediaItem value = other.body_;
                if (((bitField0_ & 0x00000002) == 0x00000002) &&
                        body_ != MediaItem.DEFAULT_INSTANCE) {
                    MediaItem.Builder subBuilder = new MediaItem.Builder();
                    subBuilder.mergeFrom(body_);
                    subBuilder.mergeFrom(value);
                    value = subBuilder.buildPartial();
                }
                body_ = value;
                bitField0_ |= 0x00000002;
            }
            if (((other.bitField0_ & 0x00000004) == 0x00000004)) {
                MaskManager value = other.trailer_;
                if (((bitField0_ & 0x00000004) == 0x00000004) &&
                        trailer_ != MaskManager.DEFAULT_INSTANCE) {
                    MaskManager.Builder subBuilder = new MaskManager.Builder();
                    subBuilder.mergeFrom(trailer_);
                    subBuilder.mergeFrom(value);
                    value = subBuilder.buildPartial();
                }
                trailer_ = value;
                bitField0_ |= 0x00000004;
            }
            // An empty other list changes nothing, so neither items_ nor bit 0x8 is touched.
            if (!other.items_.isEmpty()) {
                if (items_.isEmpty()) {
                    // Takes the other list without copying and clears bit 0x8, so the next append
                    // copies it first instead of changing a list that the other message still
                    // holds.
                    items_ = other.items_;
                    bitField0_ = (bitField0_ & ~0x00000008);
                } else {
                    // Example: after adopting a list of 2 items, merging 3 more copies the 2 into
                    // a new ArrayList, sets bit 0x8 and then adds the 3.
                    if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                        items_ = new ArrayList<Item>(items_);
                        bitField0_ |= 0x00000008;
                    }
                    items_.addAll(other.items_);
                }
            }
            this.mergeExtensionFields(other);
            unknownFields = unknownFields.concat(other.unknownFields);
            return this;
        }

        @Override
        public Object clone() {
            // Goes through buildPartial, so it also freezes this builder's item list, which is
            // copied again only on a later append.
            Envelope.Builder builder = new Envelope.Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        /**
         * Does not check isInitialized; build adds that check.
         */
        public Envelope buildPartial() {
            Envelope result = new Envelope(this);
            int from_bitField0_ = bitField0_;
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                to_bitField0_ |= 0x00000001;
            }
            result.header_ = header_;
            if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                to_bitField0_ |= 0x00000002;
            }
            result.body_ = body_;
            if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                to_bitField0_ |= 0x00000004;
            }
            result.trailer_ = trailer_;
            // The list is handed to the result, so it is frozen and bit 0x8 is cleared here; any
            // later merge then copies it instead of changing the result's items.
            if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                items_ = Collections.unmodifiableList(items_);
                bitField0_ = (bitField0_ & ~0x00000008);
            }
            // The result keeps presence bits only for header, body and trailer, because bit 0x8 is
            // meaningful only in the builder.
            result.items_ = items_;
            result.bitField0_ = to_bitField0_;
            return result;
        }

        // Returns a copy of this builder.
        @Override
        public GeneratedMessageLite.Builder 〇00oOOo_2() {
            // Does the same as clone: builds a partial message and merges it into a new builder.
            Envelope.Builder builder = new Envelope.Builder();
            builder.mergeFrom(buildPartial());
            return builder;
        }

        public Envelope.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // On a parse error the exception's partial message is merged in the finally block
            // before the exception goes on to the caller, so the builder keeps every field read up
            // to the failure.
            Envelope parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (Envelope) e.unfinishedMessage;
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public MessageLite build() {
            Envelope result = buildPartial();
            // Throws UninitializedMessageException when a present body or trailer, any item or an
            // extension fails its own check.
            if (!result.isInitialized()) {
                throw new UninitializedMessageException();
            }
            return result;
        }

        @Override
        public AbstractMessageLite.Builder Oo0_5(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Hands the call to mergeFrom(CodedInputStream, ExtensionRegistryLite), so it has the
            // same partial-merge behaviour when an error occurs.
            mergeFrom(input, extensionRegistry);
            return this;
        }

        @Override
        public MessageLite.Builder OoO08o(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Gives the same result as Oo0_5, under the MessageLite.Builder return type.
            mergeFrom(input, extensionRegistry);
            return this;
        }

        @Override
        public GeneratedMessageLite.Builder O〇80Oo0O(GeneratedMessageLite message) {
            // The cast throws ClassCastException for any message that is not an Envelope.
            mergeFrom((Envelope) message);
            return this;
        }
    }
}
