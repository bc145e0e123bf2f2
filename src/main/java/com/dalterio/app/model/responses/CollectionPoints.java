/*
 * Empty class with no fields or methods; it defines only the type.
 */
package com.dalterio.app.model.responses;

public class CollectionPoints {
}
