package io.rong.imlib;

/** Stand-in for the IM kit's customer-service config. */
public class CustomServiceConfig {
    public boolean isBlack;
    public boolean robotSessionNoEva;
}
