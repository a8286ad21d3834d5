/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.seltazo.cyworker.event;

public class RefreshEvent {}
