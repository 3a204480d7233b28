/*
 * Defines a settings message with an integer version (defaulting to 6), a list of nested
 * IndicatorImageView messages and a list of integer codes, plus an immutable shared default and a
 * mutable Builder. The stream constructor decodes tagged fields into fresh lists and freezes them,
 * while 〇O8 and 〇〇 compute the encoded size and write the same fields back out. The size and
 * initialization results are cached in fields that start at -1 and are filled on first use.
 * Builder collects values, shares lists until it must append, and produces new Config objects
 * through buildPartial. A failed parse hands its partly built message to Builder.mergeFrom through
 * the exception.
 */
package app.cache.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * bitField0 bit 0x1 records whether version was explicitly read or set, which decides whether
 * version is counted and written.
 */
public final class Config
        extends Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007o0u3007o0_2<Config>
        implements Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007u3007u3007o_2 {
    /**
     * Each call decodes one whole message by running the stream constructor below.
     */
    public static Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u30078u30070_2<Config> PARSER = new Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007Ooo() {
        @Override
        public Object O8〇oO8〇88(final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 codedInputStream,
                final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistryLite) {
            return new Config(codedInputStream, extensionRegistryLite);
        }
    };
    /**
     * The static block gives the default its values: version 6 and empty lists, with bitField0
     * left at 0 so version counts as unset.
     */
    public static final Config DEFAULT_INSTANCE = new Config();

    /**
     * Cache for oo0〇OO〇O8: -1 means not yet checked, 0 means not initialized and 1 means
     * initialized.
     */
    public byte memoizedIsInitialized;
    /**
     * Cache for 〇O8, where -1 means the size has not been computed yet.
     */
    public int memoizedSerializedSize;
    public final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007O8 unknownFields;
    public int version;
    public List<IndicatorImageView> items;
    public List<Integer> codes;
    public int bitField0;

    static {
        Config.DEFAULT_INSTANCE.version = 6;
        Config.DEFAULT_INSTANCE.items = Collections.emptyList();
        Config.DEFAULT_INSTANCE.codes = Collections.emptyList();
    }

    public Config() {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007O8.Oo0_4;
    }

    /**
     * Used by Builder.buildPartial, which then overwrites version, items, codes and bitField0.
     */
    public Config(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007O8 builder) {
        super(builder);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        unknownFields = builder.Oo0_4;
    }

    public Config(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 codedInputStream,
            Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistryLite) {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        try {
            // Defaults are assigned before reading, so fields absent from the input keep 6 and
            // empty lists.
            version = 6;
            items = Collections.emptyList();
            codes = Collections.emptyList();
            Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007O8.u3007Ooo unknownFieldsBuffer = Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007O8.O〇o8ooOo〇();
            Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO unknownFieldsOutput = Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.OO〇8(unknownFieldsBuffer, 1);
            // Local flags for lists this parse has allocated: 0x2 for items and 0x4 for codes; the
            // finally block freezes only those.
            int i = 0;
            try {
                boolean done = false;
                while (!done) {
                    try {
                        // makes the checked catches below legal
                        if (false) {
                            throw (Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2) null;
                        }
                        // A tag is field number × 8 + wire type. So 8 is field 1 as a varint, 18
                        // is field 2 length-delimited, 248 is field 31 as a varint and 250 is
                        // field 31 packed.
                        final int tag = codedInputStream.o0o8〇();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            bitField0 |= 0x1;
                            version = codedInputStream.oo0〇OO〇O8();
                        } else if (tag == 18) {
                            // The first item replaces the shared empty list with a private
                            // ArrayList, and later items append to it.
                            if ((i & 0x2) != 0x2) {
                                items = new ArrayList<IndicatorImageView>();
                                i |= 2;
                            }
                            items.add(codedInputStream.〇o〇0O〇0O(IndicatorImageView.PARSER, extensionRegistryLite));
                        } else if (tag == 248) {
                            if ((i & 0x4) != 0x4) {
                                codes = new ArrayList<Integer>();
                                i |= 4;
                            }
                            codes.add(codedInputStream.oo0〇OO〇O8());
                        } else if (tag == 250) {
                            // packed values: read up to the length prefix, then restore the previous limit
                            final int limit = codedInputStream.〇o0〇o0(codedInputStream.oo0〇OO〇O8());
                            // A new list is created only if the packed run has bytes. For example,
                            // a zero-length packed block leaves codes as the shared empty list and
                            // flag 0x4 unset.
                            if ((i & 0x4) != 0x4 && codedInputStream.〇Ooo() > 0) {
                                codes = new ArrayList<Integer>();
                                i |= 4;
                            }
                            while (codedInputStream.〇Ooo() > 0) {
                                codes.add(codedInputStream.oo0〇OO〇O8());
                            }
                            codedInputStream.〇〇 = limit;
                            codedInputStream.O〇o8ooOo〇();
                        } else if (!this.〇O8O00oo〇(codedInputStream, unknownFieldsOutput, extensionRegistryLite, tag)) {
                            done = true;
                        }
                    } catch (Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 ex) {
                        // Attaching this partly filled message lets Builder.mergeFrom recover the
                        // fields read before the error.
                        ex.Oo0 = this;
                        throw ex;
                    } catch (IOException ex) {
                        // I/O failures are wrapped in the same exception type so the caller sees a
                        // single failure kind, also carrying the partial message.
                        final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 ex2 = new Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2(ex.getMessage());
                        ex2.Oo0 = this;
                        throw ex2;
                    }
                }
            } finally {
                // The lists are frozen even when parsing fails, so the partial message attached to
                // the exception cannot be changed afterwards.
                if ((i & 0x2) == 0x2) {
                    items = Collections.unmodifiableList(items);
                }
                if ((i & 0x4) == 0x4) {
                    codes = Collections.unmodifiableList(codes);
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // The flush failure is swallowed; the inner finally still stores whatever the
                    // buffer holds as unknownFields.
                    unknownFieldsOutput.〇00oOOo();
                } catch (IOException ex4) {
                } finally {
                    unknownFields = unknownFieldsBuffer.〇oO();
                }
                Oo0_4.〇〇();
            }
        } catch (Throwable undeclared) {
            // Any Throwable, including the parse exception thrown above, leaves unchanged after
            // the finally block has frozen the lists and stored unknown fields.
            throw rethrow(undeclared);
        }
    }

    @Override
    public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2.O8u3007oO8u300788 OO〇8() {
        return new Builder();
    }

    @Override
    public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2.O8u3007oO8u300788 〇O() {
        // Returns a builder already holding this message's values, with lists shared until the
        // builder appends.
        return new Builder().mergeFrom(this);
    }

    @Override
    public final boolean oo0〇OO〇O8() {
        final byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        // Every nested item must itself be initialized; the first failure is cached as 0 so later
        // calls return at once.
        for (int i = 0; i < items.size(); ++i) {
            if (!items.get(i).oo0〇OO〇O8()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
        }
        // After the items pass, the inherited check also has to pass before 1 is cached.
        if (!〇o〇0O〇0O()) {
            this.memoizedIsInitialized = 0;
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public int 〇O8() {
        // The cached value is trusted, which is sound because the public fields are set only
        // during construction or buildPartial.
        final int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int n = 0;
        // version adds bytes only when bit 0x1 is set, so the default 6 from DEFAULT_INSTANCE
        // contributes nothing.
        if ((bitField0 & 0x1) == 0x1) {
            n = (0 + Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.〇O8(1, version));
        }
        for (int i = 0; i < items.size(); ++i) {
            n += Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.〇oO(2, items.get(i));
        }
        int n2 = 0;
        for (int j = 0; j < codes.size(); ++j) {
            n2 += Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO.〇o0〇o0(codes.get(j));
        }
        // Each code is written with its own tag 248, which is at least 128 and so takes two varint
        // bytes. For example, three codes add 6 tag bytes plus the sum of their value sizes.
        final int memoizedSerializedSize2 = n + n2 + codes.size() * 2 + this.O〇80Oo0O() + unknownFields.size();
        return this.memoizedSerializedSize = memoizedSerializedSize2;
    }

    @Override
    public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2 〇o0〇o0() {
        return Config.DEFAULT_INSTANCE;
    }

    @Override
    public void 〇〇(Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007oO codedOutputStream) {
        // Computes and caches the size before anything is written.
        this.〇O8();
        final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007o0u3007o0_2.O8u3007oO8u300788 extensionWriter = this.O〇〇〇o();
        if ((bitField0 & 0x1) == 0x1) {
            codedOutputStream.O〇o8ooOo〇(1, version);
        }
        for (int i = 0; i < items.size(); ++i) {
            codedOutputStream.〇8〇0(2, items.get(i));
        }
        for (int j = 0; j < codes.size(); ++j) {
            // Codes are written unpacked under field 31, one tag each, which matches the
            // two-bytes-per-code count in 〇O8. The parser accepts both this form and the packed
            // form.
            codedOutputStream.O〇o8ooOo〇(31, codes.get(j));
        }
        extensionWriter.O8〇oO8〇88(19000, codedOutputStream);
        codedOutputStream.o8o0(unknownFields);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Builder
            extends Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007O8<Config, Builder>
            implements Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007u3007u3007o_2 {
        /**
         * Bit 0x1 marks version as set. Bit 0x2 or 0x4 means items or codes is a private mutable
         * ArrayList this builder may append to; a clear bit means the list may be shared or frozen
         * and must be copied first.
         */
        public int bitField0;
        public int value;
        public List<IndicatorImageView> items;
        public List<Integer> codes;

        public Builder() {
            // value holds the version and starts at the same default of 6 as Config.
            value = 6;
            items = Collections.emptyList();
            codes = Collections.emptyList();
        }

        @Override
        public Object clone() {
            // Builds from this builder's current state, which freezes its lists. The clone then
            // shares them until either side appends and copies.
            return new Builder().mergeFrom(this.buildPartial());
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007Ooo 〇00oOOo_2() {
            return new Builder().mergeFrom(this.buildPartial());
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2 〇Ooo() {
            // Unlike buildPartial, this refuses to return a message that fails the initialization
            // check.
            final Config partial = buildPartial();
            if (!partial.oo0〇OO〇O8()) {
                throw new Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.ou30070u30078ou3007();
            }
            return partial;
        }

        public Config buildPartial() {
            final Config config = new Config(this);
            int bitField0 = this.bitField0;
            // Only the version-set bit moves into the message. For example, a builder bitField0 of
            // 0x5 gives n = 1, so config.bitField0 = 1.
            int n = 1;
            if ((bitField0 & 0x1) != 0x1) {
                n = 0;
            }
            config.version = value;
            if ((bitField0 & 0x2) == 0x2) {
                // Wrapping and then clearing bit 0x2 hands the list to the message. A later merge
                // into this builder copies before appending, so the built Config's list never
                // changes underneath it.
                items = Collections.unmodifiableList(items);
                this.bitField0 &= 0xFFFFFFFD;
            }
            config.items = items;
            if ((this.bitField0 & 0x4) == 0x4) {
                codes = Collections.unmodifiableList(codes);
                this.bitField0 &= 0xFFFFFFFB;
            }
            config.codes = codes;
            config.bitField0 = n;
            return config;
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O.u3007Ooo O〇80Oo0O(final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007ou30070Ou30070O message) {
            this.mergeFrom((Config) message);
            return this;
        }

        public Builder mergeFrom(final Config config) {
            // The default carries only unset version and empty lists, so merging it would change
            // nothing.
            if (config == Config.DEFAULT_INSTANCE) {
                return this;
            }
            // An incoming version overwrites only when the source marked it set, and then marks it
            // set here too.
            if ((config.bitField0 & 0x1) == 0x1) {
                final int version = config.version;
                bitField0 = 0x1 | bitField0;
                value = version;
            }
            if (!config.items.isEmpty()) {
                // An empty builder list adopts the source list without copying and is marked
                // shared. For example, merging items [x] into an empty builder shares that list; a
                // second merge of [y] copies [x] into a new ArrayList, sets 0x2 and appends y.
                if (items.isEmpty()) {
                    items = config.items;
                    bitField0 &= 0xFFFFFFFD;
                } else {
                    if ((bitField0 & 0x2) != 0x2) {
                        items = new ArrayList<IndicatorImageView>(items);
                        bitField0 |= 0x2;
                    }
                    items.addAll(config.items);
                }
            }
            // Codes follow the same share-then-copy rule as items, using bit 0x4.
            if (!config.codes.isEmpty()) {
                if (codes.isEmpty()) {
                    codes = config.codes;
                    bitField0 &= 0xFFFFFFFB;
                } else {
                    if ((bitField0 & 0x4) != 0x4) {
                        codes = new ArrayList<Integer>(codes);
                        bitField0 |= 0x4;
                    }
                    codes.addAll(config.codes);
                }
            }
            this.Oo(config);
            // The source's unknown fields are combined into those already collected by the
            // builder.
            this.Oo0_4 = this.Oo0_4.〇Ooo(config.unknownFields);
            return this;
        }

        public Builder mergeFrom(final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 codedInputStream,
                final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistryLite)
                throws Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 {
            Config parsedMessage = null;
            try {
                // makes the checked catch below legal
                if (false) {
                    throw (Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2) null;
                }
                // This runs the same stream constructor as PARSER, so a successful parse yields a
                // complete message to merge.
                parsedMessage = Config.PARSER.O8〇oO8〇88(codedInputStream, extensionRegistryLite);
            } catch (Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 ex) {
                // On failure, the partial message attached by the constructor is merged in the
                // finally block before the exception propagates. Fields decoded before the error
                // are therefore kept in this builder.
                parsedMessage = (Config) ex.Oo0;
                throw ex;
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.O8u3007oO8u300788.O8u3007oO8u300788_2 Oo0_5(final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 codedInputStream,
                final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistryLite)
                throws Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 {
            // Both inherited stream-merge entry points delegate to the typed mergeFrom and return
            // this builder.
            this.mergeFrom(codedInputStream, extensionRegistryLite);
            return this;
        }

        @Override
        public Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Ou3007o8ooOou3007_2.O8u3007oO8u300788 OoO08o(final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u3007o0u3007o0_2 codedInputStream,
                final Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.Oo0_2 extensionRegistryLite)
                throws Oo0.O8u3007oO8u300788.O8u3007oO8u300788.O8u3007oO8u300788.O0ou3007u3007.u3007ou30070Ou30070O.u300700oOOo_2 {
            this.mergeFrom(codedInputStream, extensionRegistryLite);
            return this;
        }
    }
}
