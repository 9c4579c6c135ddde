/*
 * One lazily built instance, created when Holder's INSTANCE is first read; construction is
 * private.
 */
package com.mivorio.dev660614.app749472;

public final class SingletonHolder
{
    static final class Holder 
    {
        public static final SingletonHolder INSTANCE = new SingletonHolder();
    }
    
    private SingletonHolder()
    {
		
    }
}
