/*
 * Empty Gson target for the features object, so any keys inside it are ignored.
 */
package app.response;

public final class Features {
}
