package com.dalreno.idphoto.events;

/**
 * Posted when the result screen goes back home.
 */
public class Result2HomeEvent {
}
