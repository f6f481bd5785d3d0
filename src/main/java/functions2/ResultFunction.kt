/*
 * A zero-argument function type, callable with invoke syntax, producing R.
 */
package functions2

interface ResultFunction<out R>: Function<R> {
    operator fun invoke(): R
}
