/*
 * Annotation type that carries a RegexPattern matching one Java identifier-start character
 * followed by any number of identifier-part characters.
 */
package app.core;

@RegexPattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier {
}
