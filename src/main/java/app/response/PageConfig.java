/*
 * Empty Gson target for each pageconfig entry, so entries parse but keep no values.
 */
package app.response;

public final class PageConfig {

}
