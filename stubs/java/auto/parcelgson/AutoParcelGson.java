// Stand-in for auto-parcel-gson's @AutoParcelGson annotation (the generated AutoParcelGson_* classes ship with the project).
package auto.parcelgson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoParcelGson {
}
