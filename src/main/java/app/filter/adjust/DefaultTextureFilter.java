package app.filter.adjust;

import app.common.util.text.StringDecoder;

public class DefaultTextureFilter extends BaseTexture {
    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    public DefaultTextureFilter() {
        super(3553, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }
}
