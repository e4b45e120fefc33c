/*
 * ByteArrayOutputStream whose toByteArray returns the internal buffer itself, without copying,
 * when it is exactly full.
 */
package com.solralix.sdk.androidquery.util;

import java.io.ByteArrayOutputStream;

public class PredefinedBAOS extends ByteArrayOutputStream{

	public PredefinedBAOS(int size) {
		super(size);
	}

	public byte[] toByteArray(){		
		
		if(count == buf.length){
			return buf;
		}else{
			return super.toByteArray();
		}
	}		
	
}
