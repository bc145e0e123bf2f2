package com.dalterio.app.model.responses;

/**
 * Envelope of the addUsers reply: a code and a message, as HelpResponseClass.
 */
public class AddUserResponseClass extends HelpResponseClass {
}
