/*
 * Tests one option bit, value 8: 12 gives true, 4 gives false.
 */
package com.mivorio.dev660614.app749472;

public final class BitFlags
{
    public static boolean isBit8Set(int options)
    {
        if ((options & 8) != 0)
        {
            return true;
        }
        return false;
    }
}
