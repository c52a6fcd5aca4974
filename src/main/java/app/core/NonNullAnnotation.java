package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a value that is never null (documentation only, like androidx.annotation's). */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NonNullAnnotation {
}
