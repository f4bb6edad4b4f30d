/*
 * Declares RegisterParams, an interface with no members, in this package.
 */
package app.serial;

public interface RegisterParams {
}
