/*
 * Runtime-visible annotation holding a string value plus alternate strings, empty by default.
 */
package A8;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface b_2 {
    String value();

    String[] alternate() default {};
}
