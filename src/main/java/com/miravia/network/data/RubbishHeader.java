/*
 * Holds a single integer mtime, which stays 0 until assigned.
 */
package com.miravia.network.data;

public class RubbishHeader {

    public int mtime = 0;
}
