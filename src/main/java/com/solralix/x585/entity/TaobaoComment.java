package com.solralix.x585.entity;

import java.io.Serializable;

/**
 * A buyer's comment on a goods item.
 */
public class TaobaoComment implements Serializable {

	private static final long serialVersionUID = -3317512309520116337L;
}
