package app.core;

/**
 * What a scan has found so far.
 */
public interface Scanner {

    /** Bytes of junk found so far. */
    long getResult();
}
