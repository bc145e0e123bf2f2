package com.dalterio.app.model.responses;

/**
 * Envelope of the collectduecash and resendSMS replies: a code and a message, as HelpResponseClass.
 */
public class CashCollectResponseClass extends HelpResponseClass {
}
