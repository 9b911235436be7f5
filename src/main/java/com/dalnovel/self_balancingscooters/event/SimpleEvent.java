/*
 * Mutable holder pairing an integer type code with an arbitrary payload, both public.
 */
package com.dalnovel.self_balancingscooters.event;

public class SimpleEvent {
    public int eventType;
    public Object data;
}
