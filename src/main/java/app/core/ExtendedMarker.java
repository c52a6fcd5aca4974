package app.core;

/**
 * A marker interface.
 */
@KotlinMetadata(bv = {1, 0, 3}, d1 = "", d2 = {"Ljpwf/m25;", "Ljpwf/q25;", "kotlin-stdlib"}, k = 1, mv = {1, 4, 1}) @StdlibApi @TypeMarker @SinceKotlinVersion(version = "1.3") public interface ExtendedMarker extends BaseMarker {

}
