/*
 * Declares an empty final class with no fields or methods.
 */
package vellatia;

public final class Constants {
}
