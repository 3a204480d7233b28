package app.filter.adjust;

import app.common.util.text.StringDecoder;

public class Texture2dTypeA extends BlendFilter {
    static {
        StringDecoder.decode(new byte[]{},
                "");
    }

    public Texture2dTypeA() {
        super(3553,
                StringDecoder.decode(new byte[]{},
                ""),
                StringDecoder.decode(new byte[]{}, ""));
    }
}
