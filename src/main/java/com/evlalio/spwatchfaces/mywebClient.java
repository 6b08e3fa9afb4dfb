/*
 * Holds only a private tag constant and declares no methods.
 */
package com.evlalio.spwatchfaces;

public class mywebClient {
    private static final String Tag="MainActivity";

}
