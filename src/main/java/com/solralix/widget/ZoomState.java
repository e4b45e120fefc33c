package com.solralix.widget;

/**
 * The zoom of a picture view; a new one stands for a picture shown whole, unzoomed and centred
 * (GifView keeps it with the picture it shows).
 */
public class ZoomState {
}
