package com.solralix.x585.entity;

/**
 * The posts a user collected on one day.
 */
public class DayCollects extends DayStarPoints {

	private static final long serialVersionUID = -4137904718209385528L;
}
