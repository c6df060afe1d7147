/*
 * Immutable holder of two values, with of as a shorthand constructor.
 */
package cz.lannovia.common.mth.tuples;

/**
 * Two values.
 */
public record Pair<A, B>(A first, B second) {
    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }
}
