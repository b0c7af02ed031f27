/*
 * Wraps a saved argument array so the around advice can later run SendEmail's setAddress body,
 * unpacking receiver, address, message and join point.
 */
package com.evsato.zmartDataCollector.service;

import javax.mail.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SendEmail$AjcClosure9 extends AroundClosure {
public SendEmail$AjcClosure9(Object[] args) {
		super(args);
	}

/**
 * Reads this.state rather than args and returns null because the wrapped body returns nothing.
 */
public Object run(Object[] args) {
		Object[] state = this.state;
		SendEmail.setAddress_aroundBody8((SendEmail) state[0], (String) state[1], (Message) state[2], (JoinPoint) state[3]);
		return null;
	}
}
