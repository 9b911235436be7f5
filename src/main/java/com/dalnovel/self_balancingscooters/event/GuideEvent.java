/*
 * Empty type carrying no data; only its class can tell instances apart.
 */
package com.dalnovel.self_balancingscooters.event;

public class GuideEvent {
}
