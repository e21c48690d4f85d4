/*
 * An empty class with no fields or methods.
 */
package app.fenvavo;

public class FenvaVoConnector {
}
