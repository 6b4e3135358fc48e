// Stand-in for auto-parcel-gson's Gson factory: an @AutoParcelGson type is read and written as its AutoParcelGson_ class.
package auto.parcelgson.gson;

import auto.parcelgson.AutoParcelGson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class AutoParcelGsonTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (!rawType.isAnnotationPresent(AutoParcelGson.class)) {
            return null;
        }
        String name = rawType.getName();
        int dot = name.lastIndexOf('.');
        String generated = name.substring(0, dot + 1) + "AutoParcelGson_" + name.substring(dot + 1).replace('$', '_');
        try {
            return (TypeAdapter<T>) gson.getAdapter(Class.forName(generated, true, rawType.getClassLoader()));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No generated class " + generated + " for " + name, e);
        }
    }
}
