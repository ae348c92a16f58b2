/*
 * Runtime-visible annotation holding a Class and a nullSafe flag, true by default.
 */
package A8;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface a_2 {
    Class value();

    boolean nullSafe() default true;
}
