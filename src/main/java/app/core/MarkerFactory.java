/*
 * Marker interface extending Marker, with a nested marker interface; neither declares members, and
 * both carry Kotlin metadata annotations.
 */
package app.core;

@KotlinMetadata(
		bv = {1, 0, 3},
		d1 = "",
		d2 = {"Ljpwf/pa5;", "Ljpwf/ja5;", "a", "kotlin-stdlib"},
		k = 1,
		mv = {1, 4, 1}
)
public interface MarkerFactory extends Marker {
	@KotlinMetadata(
			bv = {1, 0, 3},
			d1 = "",
			d2 = {"jpwf/pa5$a", "Ljpwf/ja5;", "kotlin-stdlib"},
			k = 1,
			mv = {1, 4, 1}
	)
	interface MarkerFactoryInner extends Marker {
	}
}
