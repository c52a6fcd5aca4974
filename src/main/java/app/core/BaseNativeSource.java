/*
 * Empty abstract base for FeedSource implementations; it declares no members itself.
 */
package app.core;

public abstract class BaseNativeSource implements FeedSource {

}
