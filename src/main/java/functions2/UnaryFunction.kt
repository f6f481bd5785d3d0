/*
 * A one-argument function type, callable with invoke syntax, mapping P1 to R.
 */
package functions2

interface UnaryFunction<in P1, out R>: Function<R> {
    operator fun invoke(input: P1): R
}
