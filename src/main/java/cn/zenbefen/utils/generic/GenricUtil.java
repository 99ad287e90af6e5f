/*
 * Reads the index-th type argument that a class passes to its generic superclass, by reflection on
 * getGenericSuperclass.
 */
package cn.zenbefen.utils.generic;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenricUtil {

    /**
     * 取类声明的父类的第index个泛型参数，取不到时返回Object.class
     */
    public static Class<?> getSuperClassGenricType(Class<?> clazz, int index) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (index < 0 || index >= params.length) {
            return Object.class;
        }
        Type param = params[index];
        // A parameterized argument such as List<String> yields List.class; a type variable,
        // wildcard or generic array yields Object.class, as do an unparameterized superclass and
        // an out-of-range index.
        if (param instanceof ParameterizedType) {
            param = ((ParameterizedType) param).getRawType();
        }
        if (!(param instanceof Class)) {
            return Object.class;
        }
        return (Class<?>) param;
    }
}
