/*
 * Declares a constant interface that holds no members yet.
 */
package com.soltania.twilio.helper;

public interface AnalyserConstants {

}
