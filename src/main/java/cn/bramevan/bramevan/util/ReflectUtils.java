/*
 * Wraps Java reflection to call a declared method, read or write a declared field, read the first
 * type argument of a generic interface, and find a nested class by name. Method and field lookups
 * use getDeclared*, so only members declared on the given class itself are found, never inherited
 * ones, and setAccessible(true) lets private members through. Reflection failures are printed and
 * become a null result or a silent no-op instead of propagating, so callers cannot tell a missing
 * member from a genuine null value.
 */
package cn.bramevan.bramevan.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtils {
    /**
     * 反射调用方法，并返回值
     *
     * @param clazz      反射类
     * @param receiver   调用方法的对象,不能为null
     * @param methodName 反射调用的方法名
     * @param returnType 返回值的类型
     * @param paramTypes 方法的参数类型
     * @param params     调用方法的参数
     */
    public static <T> T involk(Class clazz, Object receiver, String methodName, Class<T> returnType, Class[] paramTypes,
            Object... params) {
        // returnType is only null-checked and plays no part in the lookup; because the cast below
        // is unchecked, a wrong T shows up as a ClassCastException where the caller assigns the
        // result.
        if (clazz == null || receiver == null || returnType == null) {
            throw new IllegalArgumentException("");
        }
        T result = null;
        try {
            // paramTypes must match the declared parameter types exactly, e.g. int.class rather
            // than Integer.class, since getDeclaredMethod does no boxing or widening.
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            // An exception thrown by the target method arrives wrapped in
            // InvocationTargetException and is swallowed below, leaving result null; a void method
            // also yields null.
            result = (T) method.invoke(receiver, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取subClass实现的泛型接口superInterface的第一个泛型参数的实际类型。eg:Presenter<View>
     */
    public static Type getParameterType(Class subClass, Class superInterface) {
        // Returns an empty array when subClass declares no interfaces, so the loop is skipped and
        // null is returned.
        Type[] types = subClass.getGenericInterfaces();
        Type type = null;
        for (Type type1 : types) {
            // Only interfaces declared directly on subClass are scanned. The first parameterized
            // one whose raw type is superInterface or extends it supplies the result, and null is
            // returned when there is none.
            if (type1 instanceof ParameterizedType
                    && superInterface.isAssignableFrom((Class) ((ParameterizedType) type1).getRawType())) {
                // For a class declared as implementing Presenter<MyView> this is MyView.class; if
                // the argument is itself generic or a type variable, a ParameterizedType or
                // TypeVariable comes back instead of a Class.
                type = ((ParameterizedType) type1).getActualTypeArguments()[0];
                break;
            }
        }
        return type;
    }

    /**
     * 根据属性名获取属性值
     *
     * @param receiver  读取属性的对象，可以为null(静态属性)
     */
    public static <T> T getValue(Class clazz, Object receiver, String fieldName) {
        // receiver may be null only for static fields; for an instance field, field.get with null
        // throws NullPointerException, which is not caught here.
        if (clazz == null || TextUtils.isEmpty(fieldName)) {
            throw new IllegalArgumentException("clazz or field should not be null");
        }
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Primitive fields come back boxed, and the cast to T is unchecked, so a mismatch
            // fails at the caller.
            return (T) field.get(receiver);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置类的属性值
     *
     * @param receiver  接受值的对象，可以为null(静态属性)
     * @param fieldName 属性名
     * @param value     属性值
     */
    public static void setValue(Class clazz, Object receiver, String fieldName, Object value) {

        if (clazz == null || TextUtils.isEmpty(fieldName)) {
            throw new IllegalArgumentException("clazz or field should not be null");
        }
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // A value whose type does not fit the field makes set throw IllegalArgumentException,
            // which is not caught and propagates.
            field.set(receiver, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据类名获取其内部类
     */
    public static Class getClassInnerFromName(Class clazz, String name) {
        Class innerClass = null;
        Class[] classes = clazz.getDeclaredClasses();
        for (Class cls : classes) {
            // Logs the name of every nested class examined, up to the match.
            Trace.e("####", cls.getName());
            // Names are binary names such as "Outer$Inner" and the test is a substring match, so
            // "Inner" also matches "Outer$InnerHelper"; the first match in array order wins, and
            // null is returned when nothing matches.
            if (cls.getName().contains(name)) {
                innerClass = cls;
                break;
            }
        }
        return innerClass;
    }

}
