package com.dalterio.app.model.responses;

/**
 * Envelope of endpoints that answer mainly with a code and a message. The payment endpoints also
 * send result, whose successData describes the order just paid. Its fields are ResponseClass's.
 */
public class SimpleResponseClass extends ResponseClass {
}
