/*
 * Integer codes for Message.what; values 2 to 5 report social login outcomes.
 */
package com.renvilio.voterockit.common;

public final class MsgType {

	public final static int onActivityResult = 1;
	public final static int SocialLoginSucceed = 2;
	public final static int SocialLoginError = 3;
	public final static int SocialLoginCancel = 4;
	public final static int SocialLoginBack = 5;
}
