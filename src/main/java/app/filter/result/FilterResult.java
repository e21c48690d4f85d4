/*
 * An empty class with no fields or methods.
 */
package app.filter.result;

public class FilterResult {
}
