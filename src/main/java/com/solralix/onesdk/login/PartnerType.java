/*
 * Lists the four partner kinds as constants of a nested enum.
 */
package com.solralix.onesdk.login;

public class PartnerType {
   public static enum Partner {
	   SINA,QQ,WEXIN,TELNUM;
   }
   
}
