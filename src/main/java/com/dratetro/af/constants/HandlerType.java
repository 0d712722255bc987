package com.dratetro.af.constants;

/**
 * Defines handler types for service {@link MessageHandler}
 *
 */
public class HandlerType{

	/** No handler */
	public static final int NONE=0;
	/** An HttpMessageHandler to handle HTTP messages */
	public static final int HTTP=1;
	/** (Placeholder) - An AndroidMessageHandler to handle router messages */
	public static final int ANDROID=2;
	
}
