package com.mivorio.dev660614.app749472;

public final class AdSettings {

    /**
     * The places a banner goes.
     */
    public enum Placement {
        DASHBOARD,
        INDEX,
        CONTENT
    }
}
