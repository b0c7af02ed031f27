package com.evsato.zmartDataCollector.service;

import javax.mail.Message;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SendEmail$AjcClosure9 extends AroundClosure {
public SendEmail$AjcClosure9(Object[] args) {
		super(args);
	}

public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = (Object[]) this.state;
		SendEmail.setAddress_aroundBody8((SendEmail) state[0], (java.lang.String) state[1], (Message) state[2], (JoinPoint) state[3]);
		return null;
	}
}
