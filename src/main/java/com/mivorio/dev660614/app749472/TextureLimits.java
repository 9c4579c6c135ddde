package com.mivorio.dev660614.app749472;

/**
 * The largest bitmap a canvas can draw; MaxTextureSizeLinearLayout records the real limits from a
 * hardware canvas.
 */
public final class TextureLimits {
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;
}
