// Stand-in for androidx.annotation.RecentlyNonNull, a nullness marker that ships only in the
// Android SDK's android.jar stubs (not in any Maven artifact). It has no behaviour.
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
