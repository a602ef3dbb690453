/*
 * Helpers that walk a list once and build a new ArrayList: filter keeps items passing a Condition,
 * and transform maps each item through a Converter. The Operation interface is declared here but
 * used by nothing in this file.
 */
package cn.bramevan.bramevan.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    public interface Condition<T> {
        boolean isMatch(T source);
    }

    public interface Converter<S, T> {
        T transform(S source);
    }

    public interface Operation<T> {
        void operate(T source);
    }

    /** The items that match, in order; an empty list for null. */
    public static <T> List<T> filter(List<T> source, Condition<T> condition) {
        List<T> result = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                if (condition.isMatch(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Returns one converted item per source item, in the same order; a null source gives an empty
     * list.
     */
    public static <S, T> List<T> transform(List<S> source, Converter<S, T> converter) {
        List<T> result = new ArrayList<>();
        if (source != null) {
            for (S item : source) {
                result.add(converter.transform(item));
            }
        }
        return result;
    }

    /** Converts the items that match. */
    public static <S, T> List<T> transform(List<S> source, Condition<S> condition, Converter<S, T> converter) {
        // Filtering runs first, so the converter is only called on matching items.
        return transform(filter(source, condition), converter);
    }
}
