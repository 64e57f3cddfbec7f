/*
 * Declares an empty class in the utility package, with no fields or methods.
 */
package com.soltania.twilio.utility;

public class JsonParser {
}
