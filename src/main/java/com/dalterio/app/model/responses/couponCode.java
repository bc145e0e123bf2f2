/*
 * Declares an empty class in the responses package, with no fields or methods.
 */
package com.dalterio.app.model.responses;

public class couponCode {
}
