/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.miravia.network.data;

public class EmptyObject {
}
