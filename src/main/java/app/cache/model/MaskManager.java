/*
 * Holds a message made of three repeated lists (AudioTimeLineView, CacheEntry and ChromaKeyFilter
 * items) and two optional nested messages, header and options, and moves it to and from an encoded
 * stream. The parsing constructor reads tags until it gets 0 or until the default handler stops
 * it. It appends list items, merges a repeated header or options onto the one read earlier, and
 * passes any other tag to 〇O8O00oo〇. The size and write methods emit the same fields in
 * field-number order 3, 4, 5, 30, 32, and each caches its first result in a memo field. The nested
 * Builder collects fields, shares lists with messages until it must append, and buildPartial turns
 * its state into a new message.
 */
package app.cache.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists are replaced rather than mutated once a message is built. bitField0 bit 0x1 marks header
 * as present and bit 0x2 marks options; the lists need no presence bit because an empty list means
 * absent.
 */
public final class MaskManager
        extends Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007o0u3007o0_2<MaskManager>
        implements Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007u3007u3007o_2 {
    /**
     * Builds a message directly from the stream through the parsing constructor. mergeFromStream
     * goes through this object, so any change to how the constructor parses also changes builder
     * merging.
     */
    public static Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u30078u30070_2<MaskManager> PARSER = new Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007Ooo() {
        @Override
        public Object O8〇oO8〇88(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 input,
                Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistry) {
            return new MaskManager(input, extensionRegistry, null);
        }
    };
    /**
     * Shared empty message with empty lists and default header and options. Builder.mergeFrom
     * checks for it by identity and returns at once, so merging it is a no-op.
     */
    public static final MaskManager DEFAULT_INSTANCE;

    static {
        // The no-argument constructor leaves the lists null, so initFields must run before size,
        // write or initialization checks touch them.
        DEFAULT_INSTANCE = new MaskManager();
        DEFAULT_INSTANCE.initFields();
    }

    public final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007O8 unknownFields;
    public int bitField0;
    public List<AudioTimeLineView> primaryItems;
    public List<CacheEntry> secondaryItems;
    public List<ChromaKeyFilter> tertiaryItems;
    public MaskCallbacks header;
    public EntryList options;
    /**
     * Caches the initialization check: -1 means not yet computed, 0 means false, 1 means true.
     */
    public byte memoizedIsInitialized = -1;
    /**
     * Caches the encoded size; -1 means not yet computed. Once set, it is returned as is on every
     * later call.
     */
    public int memoizedSize = -1;

    public MaskManager(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 input,
            Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistry,
            ConstructorMarker marker) {
        try {
            initFields();
            // Bits 1, 2 and 4 record which of the three lists has already been replaced with a
            // fresh ArrayList during this parse. The first item of each list allocates it, and the
            // finally block freezes only the lists that were allocated.
            int mutable_bitField0_ = 0;
            Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007O8.u3007Ooo unknownFields = Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007O8.O〇o8ooOo〇();
            Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO unknownFieldsCodedOutput = Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.OO〇8(unknownFields, 1);
            try {
                // Declares the checked exception for the catch clause below.
                if (false) {
                    throw (Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2) null;
                }
                boolean done = false;
                while (!done) {
                    // Each tag is the field number shifted left three bits and OR'd with 2 for a
                    // length-delimited value. For example, 3<<3|2 = 26, 4<<3|2 = 34, 5<<3|2 = 42,
                    // 30<<3|2 = 242 and 32<<3|2 = 258, which match the field numbers used by the
                    // size and write methods.
                    int tag = input.o0o8〇();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 26: {
                            if ((mutable_bitField0_ & 1) != 1) {
                                primaryItems = new ArrayList<AudioTimeLineView>();
                                mutable_bitField0_ |= 1;
                            }
                            // This list reads its elements with AudioTimeLineView.faceAngle as the
                            // element parser, while the other two lists use their type's PARSER.
                            primaryItems.add(input.〇o〇0O〇0O(AudioTimeLineView.faceAngle, extensionRegistry));
                            break;
                        }
                        case 34: {
                            if ((mutable_bitField0_ & 2) != 2) {
                                secondaryItems = new ArrayList<CacheEntry>();
                                mutable_bitField0_ |= 2;
                            }
                            secondaryItems.add(input.〇o〇0O〇0O(CacheEntry.PARSER, extensionRegistry));
                            break;
                        }
                        case 42: {
                            if ((mutable_bitField0_ & 4) != 4) {
                                tertiaryItems = new ArrayList<ChromaKeyFilter>();
                                mutable_bitField0_ |= 4;
                            }
                            tertiaryItems.add(input.〇o〇0O〇0O(ChromaKeyFilter.PARSER, extensionRegistry));
                            break;
                        }
                        case 242: {
                            MaskCallbacks.Builder subBuilder = null;
                            // If a header was already read earlier in the same stream, the new one
                            // is merged onto it through a builder instead of replacing it. Two
                            // header entries therefore combine into one.
                            if ((bitField0 & 0x00000001) == 0x00000001) {
                                subBuilder = MaskCallbacks.newBuilder(header);
                            }
                            header = input.〇o〇0O〇0O(MaskCallbacks.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(header);
                                header = subBuilder.buildPartial();
                            }
                            bitField0 |= 0x00000001;
                            break;
                        }
                        case 258: {
                            EntryList.Builder subBuilder = null;
                            // Same merge-on-repeat rule as header, using presence bit 0x2 and
                            // EntryList.newBuilderFrom.
                            if ((bitField0 & 0x00000002) == 0x00000002) {
                                subBuilder = EntryList.newBuilderFrom(options);
                            }
                            options = input.〇o〇0O〇0O(EntryList.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(options);
                                options = subBuilder.buildPartial();
                            }
                            bitField0 |= 0x00000002;
                            break;
                        }
                        default: {
                            // A false result from 〇O8O00oo〇 ends the loop, just as a 0 tag does.
                            if (!〇O8O00oo〇(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 e) {
                // Attaches the partly parsed message to the exception, so mergeFromStream can
                // still merge whatever was read before the failure.
                e.Oo0 = this;
                throw e;
            } catch (IOException e) {
                // Any other IOException is rewrapped with the same message and the partial message
                // attached, so callers see only this one exception type.
                Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 wrapped = new Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2(e.getMessage());
                wrapped.Oo0 = this;
                throw wrapped;
            } finally {
                // Runs even when parsing fails. Only lists that were allocated get wrapped
                // unmodifiable; untouched lists are still the empty lists from initFields.
                if ((mutable_bitField0_ & 1) == 1) {
                    primaryItems = Collections.unmodifiableList(primaryItems);
                }
                if ((mutable_bitField0_ & 2) == 2) {
                    secondaryItems = Collections.unmodifiableList(secondaryItems);
                }
                if ((mutable_bitField0_ & 4) == 4) {
                    tertiaryItems = Collections.unmodifiableList(tertiaryItems);
                }
                try {
                    // Declares the checked exception for the catch clause below.
                    if (false) {
                        throw (IOException) null;
                    }
                    unknownFieldsCodedOutput.〇00oOOo();
                } catch (IOException e) {
                } finally {
                    // Sits in an inner finally, so unknownFields is assigned even if the writer
                    // call above throws; an IOException from that call is swallowed.
                    this.unknownFields = unknownFields.〇oO();
                }
                Oo0_4.〇〇();
            }
        } catch (Throwable t) {
            // Rethrows anything caught, checked exceptions included, unchanged, even though the
            // constructor declares none.
            throw rethrow(t);
        }
    }

    /**
     * Used only by Builder.buildPartial, which fills the lists, header, options and bitField0
     * after this returns. Only the unknown fields come from the builder here.
     */
    public MaskManager(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007O8<MaskManager, ?> builder,
            ConstructorMarker marker) {
        super(builder);
        this.unknownFields = builder.Oo0_4;
    }

    /**
     * Starts with the unknown-field value from u3007O8.Oo0_4 and leaves every list and nested
     * field null until initFields runs.
     */
    public MaskManager() {
        this.unknownFields = Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007O8.Oo0_4;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked at run time, so the original throwable
        // leaves this method as is and is never wrapped.
        throw (T) thrown;
    }

    /**
     * Resets each list to an immutable empty list and each nested field to its default instance.
     * The parsing constructor calls it first so that absent fields read as empty.
     */
    public final void initFields() {
        this.primaryItems = Collections.emptyList();
        this.secondaryItems = Collections.emptyList();
        this.tertiaryItems = Collections.emptyList();
        this.header = MaskCallbacks.DEFAULT_INSTANCE;
        this.options = EntryList.defaultInstance;
    }

    @Override
    public final boolean oo0〇OO〇O8() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            for (int i = 0; i < this.primaryItems.size(); ++i) {
                if (!this.primaryItems.get(i).oo0〇OO〇O8()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int i = 0; i < this.secondaryItems.size(); ++i) {
                if (!this.secondaryItems.get(i).oo0〇OO〇O8()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            for (int i = 0; i < this.tertiaryItems.size(); ++i) {
                if (!this.tertiaryItems.get(i).oo0〇OO〇O8()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if ((bitField0 & 0x00000001) == 0x00000001) {
                if (!this.header.oo0〇OO〇O8()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (!〇o〇0O〇0O()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2.O8u3007oO8u300788 OO〇8() {
        // Returns an empty builder; 〇O below returns one preloaded with this message's fields.
        return new MaskManager.Builder();
    }

    @Override
    public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2.O8u3007oO8u300788 〇O() {
        MaskManager.Builder builder = new MaskManager.Builder();
        builder.mergeFrom(this);
        return builder;
    }

    @Override
    public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2 〇o0〇o0() {
        return MaskManager.DEFAULT_INSTANCE;
    }

    @Override
    public int 〇O8() {
        // For example, one primaryItems element and a present header with no options give the size
        // of the element under field 3, plus the header under field 30, plus O〇80Oo0O() and the
        // unknown-field size. That total is stored in memoizedSize.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            for (int i = 0; i < this.primaryItems.size(); ++i) {
                size += Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.〇oO(3, this.primaryItems.get(i));
            }
            for (int i = 0; i < this.secondaryItems.size(); ++i) {
                size += Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.〇oO(4, this.secondaryItems.get(i));
            }
            for (int i = 0; i < this.tertiaryItems.size(); ++i) {
                size += Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.〇oO(5, this.tertiaryItems.get(i));
            }
            // The bit test must match the one in 〇〇, or the computed size would disagree with the
            // bytes written.
            if ((bitField0 & 0x00000001) == 0x00000001) {
                size += Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.〇oO(30, this.header);
            }
            if ((bitField0 & 0x00000002) == 0x00000002) {
                size += Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.〇oO(32, this.options);
            }
            size += O〇80Oo0O();
            size += this.unknownFields.size();
            this.memoizedSize = size;
            return size;
        }
    }

    @Override
    public void 〇〇(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO output) {
        // Fills memoizedSize before any bytes are written.
        〇O8();
        Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007o0u3007o0_2.O8u3007oO8u300788 extensionWriter = O〇〇〇o();
        // The write order 3, 4, 5, 30, 32, then the call with 200, then unknown fields, follows
        // the order used when summing the size.
        for (int i = 0; i < this.primaryItems.size(); ++i) {
            output.〇8〇0(3, this.primaryItems.get(i));
        }
        for (int i = 0; i < this.secondaryItems.size(); ++i) {
            output.〇8〇0(4, this.secondaryItems.get(i));
        }
        for (int i = 0; i < this.tertiaryItems.size(); ++i) {
            output.〇8〇0(5, this.tertiaryItems.get(i));
        }
        if ((bitField0 & 0x00000001) == 0x00000001) {
            output.〇8〇0(30, this.header);
        }
        if ((bitField0 & 0x00000002) == 0x00000002) {
            output.〇8〇0(32, this.options);
        }
        extensionWriter.O8〇oO8〇88(200, output);
        output.o8o0(this.unknownFields);
    }

    /**
     * Builder bitField0 has its own layout. Bits 0x1, 0x2 and 0x4 mean the matching list is a
     * mutable ArrayList owned by this builder, and bits 0x8 and 0x10 mean header and options were
     * set. buildPartial maps 0x8 to message bit 0x1 and 0x10 to 0x2.
     */
    public static final class Builder
            extends Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007O8<MaskManager, MaskManager.Builder>
            implements Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007u3007u3007o_2 {
        public int bitField0;
        public List<AudioTimeLineView> primaryItems;
        public List<CacheEntry> secondaryItems;
        public List<ChromaKeyFilter> tertiaryItems;
        public MaskCallbacks header;
        public EntryList options;

        public Builder() {
            primaryItems = Collections.emptyList();
            secondaryItems = Collections.emptyList();
            tertiaryItems = Collections.emptyList();
            header = MaskCallbacks.DEFAULT_INSTANCE;
            options = EntryList.defaultInstance;
        }

        @Override
        public Object clone() {
            // Builds a partial message from this builder and merges it into a new one. Because
            // that build freezes this builder's owned lists and clears their bits, the two
            // builders can share lists, and whichever appends next copies first.
            return (MaskManager.Builder) new MaskManager.Builder().mergeFrom(this.buildPartial());
        }

        /**
         * For example, with bitField0 0x19 (list 0x1 owned, header and options set), primaryItems
         * is wrapped unmodifiable, bit 0x1 is cleared, and the result gets bitField0 0x3. This
         * builder's next append to primaryItems then copies the list instead of changing the built
         * message.
         */
        public MaskManager buildPartial() {
            MaskManager result = new MaskManager(this, null);
            // The header and options bits are read from this saved copy, so clearing list bits
            // above cannot change them.
            int from_bitField0_ = bitField0;
            if ((bitField0 & 0x00000001) == 0x00000001) {
                primaryItems = Collections.unmodifiableList(primaryItems);
                bitField0 = (bitField0 & ~0x00000001);
            }
            result.primaryItems = primaryItems;
            if ((bitField0 & 0x00000002) == 0x00000002) {
                secondaryItems = Collections.unmodifiableList(secondaryItems);
                bitField0 = (bitField0 & ~0x00000002);
            }
            result.secondaryItems = secondaryItems;
            if ((bitField0 & 0x00000004) == 0x00000004) {
                tertiaryItems = Collections.unmodifiableList(tertiaryItems);
                bitField0 = (bitField0 & ~0x00000004);
            }
            result.tertiaryItems = tertiaryItems;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 0x00000008) == 0x00000008) {
                to_bitField0_ |= 0x00000001;
            }
            result.header = header;
            if ((from_bitField0_ & 0x00000010) == 0x00000010) {
                to_bitField0_ |= 0x00000002;
            }
            result.options = options;
            result.bitField0 = to_bitField0_;
            return result;
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007Ooo 〇00oOOo_2() {
            return (MaskManager.Builder) this.clone();
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007Ooo O〇80Oo0O(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O other) {
            return this.mergeFrom((MaskManager) other);
        }

        public Builder mergeFrom(MaskManager other) {
            if (other == MaskManager.DEFAULT_INSTANCE) {
                return this;
            } else {
                if (!other.primaryItems.isEmpty()) {
                    // When this list is empty, other's list is shared instead of copied, and the
                    // owned bit is cleared. The next append then copies it first, so other's list
                    // is never modified.
                    if (this.primaryItems.isEmpty()) {
                        this.primaryItems = other.primaryItems;
                        bitField0 = (bitField0 & ~0x00000001);
                    } else {
                        // For example, with this list [a] not yet owned and other's list [b, c],
                        // the builder copies [a] into a new ArrayList, sets the bit, and appends
                        // to get [a, b, c].
                        if ((bitField0 & 0x00000001) != 0x00000001) {
                            this.primaryItems = new ArrayList<AudioTimeLineView>(this.primaryItems);
                            bitField0 |= 0x00000001;
                        }
                        this.primaryItems.addAll(other.primaryItems);
                    }
                }
                if (!other.secondaryItems.isEmpty()) {
                    if (this.secondaryItems.isEmpty()) {
                        this.secondaryItems = other.secondaryItems;
                        bitField0 = (bitField0 & ~0x00000002);
                    } else {
                        if ((bitField0 & 0x00000002) != 0x00000002) {
                            this.secondaryItems = new ArrayList<CacheEntry>(this.secondaryItems);
                            bitField0 |= 0x00000002;
                        }
                        this.secondaryItems.addAll(other.secondaryItems);
                    }
                }
                if (!other.tertiaryItems.isEmpty()) {
                    if (this.tertiaryItems.isEmpty()) {
                        this.tertiaryItems = other.tertiaryItems;
                        bitField0 = (bitField0 & ~0x00000004);
                    } else {
                        if ((bitField0 & 0x00000004) != 0x00000004) {
                            this.tertiaryItems = new ArrayList<ChromaKeyFilter>(this.tertiaryItems);
                            bitField0 |= 0x00000004;
                        }
                        this.tertiaryItems.addAll(other.tertiaryItems);
                    }
                }
                if ((other.bitField0 & 0x00000001) == 0x00000001) {
                    MaskCallbacks tempHeader = other.header;
                    // Merges only when this builder already holds a non-default header; otherwise
                    // other's header replaces it outright. The header bit is set either way.
                    if ((bitField0 & 0x00000008) == 0x00000008 && (this.header != MaskCallbacks.DEFAULT_INSTANCE)) {
                        tempHeader = MaskCallbacks.newBuilder(this.header).mergeFrom(tempHeader).buildPartial();
                    }
                    this.header = tempHeader;
                    bitField0 |= 0x00000008;
                }
                if ((other.bitField0 & 0x00000002) == 0x00000002) {
                    EntryList tempOptions = other.options;
                    // Same rule for options, merged through EntryList.newBuilderFrom when both
                    // sides hold one.
                    if ((bitField0 & 0x00000010) == 0x00000010 && (this.options != EntryList.defaultInstance)) {
                        tempOptions = EntryList.newBuilderFrom(options).mergeFrom(tempOptions).buildPartial();
                    }
                    this.options = tempOptions;
                    bitField0 |= 0x00000010;
                }
                this.Oo(other);
                // Combines other's unknown fields into this builder's through 〇Ooo.
                this.Oo0_4 = this.Oo0_4.〇Ooo(other.unknownFields);
                return this;
            }
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788_2 Oo0_5(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 input,
                Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistry)
                throws Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 {
            return this.mergeFromStream(input, extensionRegistry);
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2.O8u3007oO8u300788 OoO08o(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 input,
                Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistry)
                throws Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 {
            return this.mergeFromStream(input, extensionRegistry);
        }

        public Builder mergeFromStream(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 input,
                Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistry)
                throws Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 {
            MaskManager parsedMessage = null;
            try {
                // Declares the checked exception for the catch clause below.
                if (false) {
                    throw (Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2) null;
                }
                // The parsing constructor does the reading. This builder is updated only
                // afterwards, by merging the complete or partial result.
                parsedMessage = MaskManager.PARSER.O8〇oO8〇88(input, extensionRegistry);
            } catch (Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 e) {
                // On a parse failure, the partial message attached by the constructor is recovered
                // here so that the finally block still merges it before the exception propagates.
                // If nothing was attached, parsedMessage is null and nothing is merged.
                parsedMessage = (MaskManager) e.Oo0;
                throw e;
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2 〇Ooo() {
            // Unlike buildPartial, this throws the ou30070u30078ou3007 exception when the built
            // message fails oo0〇OO〇O8, for example when a list element or a present header fails
            // its own check.
            MaskManager result = this.buildPartial();
            if (!result.oo0〇OO〇O8()) {
                throw new Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.ou30070u30078ou3007();
            } else {
                return result;
            }
        }
    }
}
